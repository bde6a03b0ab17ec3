/*
 * Collects the car-chatting card's route paths, module name, action codes and bundle parameter
 * keys as compile-time constants in a companion object. This lets them be read without an instance
 * and used inside annotations, such as the Route path on CallChatProvider.
 */
package com.pridator.module.carchatting.card

class CallChatConstant {

    companion object {
        const val PATH = "/carchatting/ui"

        const val PROVIDER = "/callchat/ui"

        const val MODULE_NAME = "CARD_TYPE_CARS_CHATTING"

        /**
         * Action codes are distinct integers from 0 to 13, so a new action needs an unused value.
         */
        const val ACTION_ERROR = 0

        //呼叫
        const val ACTION_CALL = 1

        //匹配
        const val ACTION_MATCH = 2

        const val ACTION_HANG_UP = 3

        const val ACTION_MUTE = 4

        const val ACTION_CAN_CALL = 5

        const val ACTION_ADD_FRIEND = 6
        const val ACTION_IS_FRIEND = 7
        const val ACTION_CALL_STATUS = 8

        const val ACTION_INVISIBLE_USER = 9

        //进入个人主页
        const val ACTION_ENTER_PERSONAL_CENTER = 10

        //取消匹配
        const val ACTION_CANCEL_MATCH = 11

        //是否在线
        const val ACTION_IS_ONLINE = 12

        //获取用户信息
        const val ACTION_GET_USER_INFO = 13

        /**
         * Each parameter key string is identical to its constant's name.
         */
        const val PARAM_SN = "PARAM_SN"
        const val PARAM_MUTE = "PARAM_MUTE"
        const val PARAM_VISIBLE = "PARAM_VISIBLE"

        const val PARAM_END_TYPE = "PARAM_END_TYPE"
        const val TAG = "CALL_CHATTING"
    }
}
