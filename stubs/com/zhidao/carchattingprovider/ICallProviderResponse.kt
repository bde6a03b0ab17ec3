// Stand-in for the provider API's answer callback that other launcher modules implement.
package com.zhidao.carchattingprovider

interface ICallProviderResponse {
    fun canCall(canCall: Boolean) {}

    fun callWindowStatus(status: Boolean) {}

    fun userWindowStatus(status: Boolean) {}

    fun hideUserWindowError(errorMsg: String) {}
}
