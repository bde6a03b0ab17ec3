// Stand-in for the IM client's vehicle team member bean (outside code, not served by any registry).
package com.pridator.chat.model.bean

/**
 * One member of a vehicle team. Also parsed by Gson from the team list of the HTTP backend, so
 * every field has a default.
 */
data class TeammateInfo(
    var sn: String = "",
    var nickName: String? = null,
    var headImgUrl: String? = null,
    var vehicleTeamLeader: Boolean = false,
    var lat: Double = 0.0,
    var lon: Double = 0.0
)
