/*
 * Converts raw values for display: a millisecond count into HH:mm:ss text, and a string map of
 * user fields into a UserInfo or a MogoDriverInfo, which read the same keys but fill missing
 * values differently.
 */
package com.pridator.module.carchatting.util

import com.pridator.module.carchatting.bean.UserInfo
import com.zhidao.carchattingprovider.MogoDriverInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formatting in GMT makes this a duration rather than a clock time, e.g. 3,725,000 ms gives
 * 01:02:05; 24 hours or more wraps around.
 */
fun parseTime(time: Long): String {
    val dateFormat = "HH:mm:ss"
    val date = Date(time)
    val format = SimpleDateFormat(dateFormat, Locale.CHINA)
    format.timeZone = TimeZone.getTimeZone("GMT+00:00")
    return format.format(date)
}

/**
 * A missing sn, lat or lon becomes the text "null" through toString, other missing fields become
 * empty strings, and userId is always 0.
 */
fun convertMapToUserInfo(map: Map<String, String?>) = UserInfo(
        map["sn"].toString(),
        userId = 0L,
        userName = map["userName"] ?: "",
        userHead = map["userHead"] ?: "",
        carTypeName = map["carTypeName"] ?: "",
        gender = map["gender"] ?: "",
        location = map["location"] ?: "",
        age = map["age"] ?: "",
        lat = map["lat"].toString(),
        lon = map["lon"].toString()
)

fun convertMapToDriverInfo(map: Map<String, String?>): MogoDriverInfo {
    val mogoDriverInfo = MogoDriverInfo()

    val age = map.get("age")
    if (age != null && !age.isNullOrBlank()) {
        mogoDriverInfo.age = age.toInt()
    }
    val sn = map.get("sn")
    if (sn != null && !sn.isNullOrBlank() && "null" != sn) {
        mogoDriverInfo.sn = sn
    }

    mogoDriverInfo.carTypeName = map.get("carTypeName") ?: ""
    mogoDriverInfo.gender = map.get("gender") ?: ""
    mogoDriverInfo.locationInfo = map.get("location") ?: ""
    mogoDriverInfo.userHead = map.get("userHead") ?: ""

    val userName = map.get("userName")
    if (userName != null && !userName.isNullOrBlank()) {
        mogoDriverInfo.userName = userName
    } else {
        mogoDriverInfo.userName = "蘑菇用户"
    }

    val lat = map.get("lat")
    if (lat != null) {
        mogoDriverInfo.lat = lat.toDouble()
    }

    val lon = map.get("lon")
    if (lon != null) {
        mogoDriverInfo.lon = lon.toDouble()
    }

    return mogoDriverInfo

}
