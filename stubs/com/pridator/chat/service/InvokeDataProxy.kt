// Stand-in for the IM client's user data converter (outside code, not served by any registry).
package com.pridator.chat.service

import com.pridator.chat.model.bean.Sns

object InvokeDataProxy {

    /** The user as the string map the module reads, with "" for a missing text. */
    fun convertSnsToInvokeMap(sns: Sns): Map<String, String?> = mapOf(
        "sn" to sns.sn,
        "userName" to sns.nickName.orEmpty(),
        "userHead" to sns.headImgUrl.orEmpty(),
        "carTypeName" to sns.carInfo.orEmpty(),
        "gender" to sns.cardIdSex.orEmpty(),
        "location" to sns.cityName.orEmpty(),
        "age" to sns.cardIdAge.orEmpty(),
        "lat" to sns.lat.toString(),
        "lon" to sns.lon.toString()
    )
}
