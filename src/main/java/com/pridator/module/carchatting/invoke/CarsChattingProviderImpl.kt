/*
 * Routes each ICarsChattingProvider call to IMCallManager or the shared CallChatCenter instance,
 * and none of these methods uses the Context argument. The register methods and hideUserWindow
 * keep the caller's response in a field. The lambda given to CallChatCenter reads that field on
 * each event, so clearing or replacing the field changes where later events go without registering
 * again. Only one response per kind is held, and a later call overwrites the earlier one.
 */
package com.pridator.module.carchatting.invoke

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.biz.CallChatCenter
import com.pridator.module.carchatting.biz.IMCallManager
import com.zhidao.carchattingprovider.ICallProviderResponse
import com.zhidao.carchattingprovider.ICallResponse
import com.zhidao.carchattingprovider.ICarsChattingProvider
import com.zhidao.carchattingprovider.MogoDriverInfo

object CarsChattingProviderImpl : ICarsChattingProvider {
    const val TAG = "CarsChattingProviderImpl"

    /**
     * Each field holds at most one response and is null when nothing is registered, so the lambdas
     * below then do nothing.
     */
    private var callWindowStatusResponse: ICallProviderResponse? = null
    private var userWindowStatusResponse: ICallProviderResponse? = null
    private var hideUserWindowStatusResponse: ICallProviderResponse? = null
    /**
     * Left empty, so nothing has to be initialised before the other methods are called.
     */
    override fun init(context: Context?) {
    }

    /**
     * 初始化返回组队容器的fragment
     */
    override fun initVehicleTeamContainer(
        flag: String,
        containerId: Int,
        activity: FragmentActivity
    ) {
        CallChatCenter.callChatCenter.initVehicleTeamContainer(flag, containerId, activity)
    }

    /**
     * 添加好友
     */
    override fun addFriend(
        flag: String,
        context: Context,
        friendSn: String,
        response: ICallProviderResponse
    ) {
        // The cast throws ClassCastException unless the given response also implements
        // ICallResponse; isFriend, getUserInfo, isOnLine and invisibleUser rely on the same cast.
        IMCallManager.addFriend(flag, friendSn, (response as ICallResponse))
    }

    /**
     * 判断是不是好友
     */
    override fun isFriend(
        flag: String,
        context: Context,
        friendSn: String,
        response: ICallProviderResponse
    ) {
        IMCallManager.isFriend(flag, friendSn, (response as ICallResponse))
    }

    /**
     * 判断现在能不能打电话
     */
    override fun canCall(flag: String, context: Context, response: ICallProviderResponse) {
        // Unlike the neighbouring methods, the response is passed on as ICallProviderResponse
        // without a cast.
        IMCallManager.canCall(flag, response)
    }

    /**
     * 获取 userInfo
     */
    override fun getUserInfo(
        flag: String,
        context: Context,
        sn: String,
        response: ICallProviderResponse
    ) {
        IMCallManager.getUserInfoForCall(flag, sn, (response as ICallResponse))
    }

    /**
     * 判断用户是否在线
     */
    override fun isOnLine(
        flag: String,
        context: Context,
        sn: String,
        response: ICallProviderResponse
    ) {
        IMCallManager.isOnLine(flag, sn, (response as ICallResponse))
    }

    /**
     * 开始打电话
     */
    override fun call(params: Map<String, String>) {
        // Gson turns the map into a JSON object string, so mapOf("k" to "v") becomes {"k":"v"}
        // before it reaches invokeCall.
        CallChatCenter.callChatCenter.invokeCall(Gson().toJson(params))
    }

    override fun invisibleUser(flag: String, context: Context, response: ICallProviderResponse) {
        // The true argument is fixed here, so this entry point cannot pass false.
        IMCallManager.invisibleUser(flag, true, response as ICallResponse)
    }

    override fun registerCallWindowStatusListener(
        flag: String,
        context: Context,
        response: ICallProviderResponse
    ) {
        Logger.d(TAG, "registerCallWindowStatusListener flag: $flag")
        callWindowStatusResponse = response
        // The lambda reads the field when an event arrives, not when it is registered, so a later
        // registration redirects events to the newer response.
        CallChatCenter.callChatCenter.registerCallWindowStatusListener {
            callWindowStatusResponse?.callWindowStatus(it)
        }
    }

    override fun unRegisterCallWindowStatusListener(flag: String, context: Context) {
        Logger.d(TAG, "unRegisterCallWindowStatusListener flag: $flag")
        // The field is cleared before unregistering, so an event that arrives in between reaches
        // no one.
        callWindowStatusResponse = null
        CallChatCenter.callChatCenter.unRegisterCallWindowStatusListener()
    }

    override fun registerUserWindowStatusListener(
        flag: String,
        context: Context,
        response: ICallProviderResponse
    ) {
        Logger.d(TAG, "registerUserWindowStatusListener flag: $flag")
        userWindowStatusResponse = response
        CallChatCenter.callChatCenter.registerUserWindowStatusListener {
            userWindowStatusResponse?.userWindowStatus(it)
        }
    }

    override fun unRegisterUserWindowStatusListener(flag: String, context: Context) {
        Logger.d(TAG, "unRegisterUserWindowStatusListener flag: $flag")
        userWindowStatusResponse = null
        CallChatCenter.callChatCenter.unRegisterUserWindowStatusListener()
    }

    /**
     * 显示用户信息页
     */
    override fun showUserWindow(flag: String, mogoDriverInfo: MogoDriverInfo, context: Context) {
        Logger.d(TAG, "showUserWindow flag: $flag , mogoDriverInfo :  $mogoDriverInfo")
        CallChatCenter.callChatCenter.showUserWindow(mogoDriverInfo)
    }

    /**
     * 隐藏用户信息页
     */
    override fun hideUserWindow(
        flag: String,
        context: Context,
        response: ICallProviderResponse?
    ) {
        Logger.d(TAG, "hideUserWindow flag: $flag")
        // The response may be null, in which case errors are dropped. The second lambda clears the
        // field, and after that any later error report does nothing until hideUserWindow is called
        // again.
        hideUserWindowStatusResponse = response
        CallChatCenter.callChatCenter.hideUserWindow({
            hideUserWindowStatusResponse?.hideUserWindowError(it)
        }, {
            hideUserWindowStatusResponse = null
        })
    }
}
