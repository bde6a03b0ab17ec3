/*
 * Exposes ICarsChattingProvider at the "/callchat/provider" route. Except for init, which does
 * nothing, each method passes its arguments unchanged to the same-named function on
 * CarsChattingProviderImpl, which is called by name with no instance created here. Results reach
 * callers through the ICallProviderResponse they pass in, since every method returns Unit. The
 * flag string is passed through untouched, so any meaning it has is given by the implementation.
 */
package com.pridator.module.carchatting.invoke

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.zhidao.carchattingprovider.ICallProviderResponse
import com.zhidao.carchattingprovider.ICarsChattingProvider
import com.zhidao.carchattingprovider.MogoDriverInfo

@Route(path = "/callchat/provider")
class CarsChattingProvider  : ICarsChattingProvider {
    /**
     * Empty on purpose in effect: no setup happens here, and the context is ignored.
     */
    override fun init(context: Context?) {

    }

    /**
     * The parameter map is mutable and is passed as-is, so the implementation can change the
     * caller's map.
     */
    override fun call(params: MutableMap<String, String>) {
        CarsChattingProviderImpl.call(params)
    }

    override fun addFriend(
        flag: String,
        context: Context,
        friendSn: String,
        response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.addFriend(flag, context, friendSn, response)
    }

    override fun canCall(flag: String, context: Context, response: ICallProviderResponse) {
        CarsChattingProviderImpl.canCall(flag,context,response)
    }

    override fun getUserInfo(
        flag: String,
        context: Context,
        sn: String,
        response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.getUserInfo(flag, context, sn, response)
    }

    override fun isFriend(
        flag: String,
        context: Context,
        friendSn: String,
        response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.isFriend(flag, context, friendSn, response)
    }

    override fun isOnLine(
        flag: String,
        context: Context,
        sn: String,
        response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.isOnLine(flag, context, sn, response)
    }

    /**
     * Passes a container id together with the hosting activity, so the implementation can place
     * vehicle-team content inside that activity.
     */
    override fun initVehicleTeamContainer(flag: String, containerId: Int, activity: FragmentActivity) {
        CarsChattingProviderImpl.initVehicleTeamContainer(flag,containerId,activity)
    }

    /**
     * Pairs with unRegisterCallWindowStatusListener below, which takes only flag and context, so
     * the registration is identified by those two values, not by the response object.
     */
    override fun registerCallWindowStatusListener(
            flag: String,
            context: Context,
            response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.registerCallWindowStatusListener(flag,context,response)
    }

    override fun unRegisterCallWindowStatusListener(flag: String, context: Context) {
        CarsChattingProviderImpl.unRegisterCallWindowStatusListener(flag,context)
    }

    /**
     * Follows the same register and unregister pattern as the call window, but for the user
     * window.
     */
    override fun registerUserWindowStatusListener(
            flag: String,
            context: Context,
            response: ICallProviderResponse
    ) {
        CarsChattingProviderImpl.registerUserWindowStatusListener(flag,context,response)
    }

    override fun unRegisterUserWindowStatusListener(flag: String, context: Context) {
        CarsChattingProviderImpl.unRegisterUserWindowStatusListener(flag,context)
    }

    /**
     * Takes no response object, so showing the user window gives the caller no result, while
     * hideUserWindow accepts an optional one.
     */
    override fun showUserWindow(
        flag: String,
        mogoDriverInfo: MogoDriverInfo,
        context: Context
    ) {
        CarsChattingProviderImpl.showUserWindow(flag,mogoDriverInfo,context)
    }

    override fun hideUserWindow(
        flag: String,
        context: Context,
        response: ICallProviderResponse?

    ){
        CarsChattingProviderImpl.hideUserWindow(flag,context,response)
    }

    /**
     * Forwards the request with the caller's response object, like the other query methods, with
     * no change to the arguments.
     */
    override fun invisibleUser(
            flag: String,
            context: Context,
            response: ICallProviderResponse

    ) {
        CarsChattingProviderImpl.invisibleUser(flag, context, response)

    }
}
