// Stand-in for the provider API's driver bean that launcher modules hand to showUserWindow.
package com.zhidao.carchattingprovider

class MogoDriverInfo {
    var sn: String = ""
    var userName: String? = null
    var userHead: String? = null
    var gender: String? = null
    var carTypeName: String? = null
    var locationInfo: String? = null
    var age: Int = 0
    var lat: Double = 0.0
    var lon: Double = 0.0

    override fun toString(): String =
        "MogoDriverInfo(sn='$sn', userName=$userName, userHead=$userHead, gender=$gender, " +
            "carTypeName=$carTypeName, locationInfo=$locationInfo, age=$age, lat=$lat, lon=$lon)"
}
