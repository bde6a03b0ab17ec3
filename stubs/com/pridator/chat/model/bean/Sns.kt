// Stand-in for the IM client's user profile bean (outside code, not served by any registry).
package com.pridator.chat.model.bean

/**
 * A user of the IM service as the server knows it. Every parameter has a default, so Java and
 * Gson get a no-arg constructor.
 */
data class Sns(
    var sn: String = "",
    var userId: Long = 0,
    var nickName: String? = null,
    var headImgUrl: String? = null,
    var cardIdSex: String? = null,
    var cardIdAge: String? = null,
    var carInfo: String? = null,
    var cityName: String? = null,
    var lat: Double = 0.0,
    var lon: Double = 0.0
)
