/*
 * Holds a social user's profile and builds it from Sns records; the nickname is never left null or
 * empty, falling back to 小蘑菇.
 */
package com.pridator.module.carchatting.bean

import android.text.TextUtils
import com.pridator.chat.model.bean.Sns

/**
 * 社交用户信息类.
 */
class UserInfo (val sn: String, val userId: Long,
                userName: String? = "小蘑菇",
                val userHead: String?, val gender: String?,
                val age: String?, val carTypeName: String?,
                val location: String?,
                val lat: String, val lon: String) {

    // 空用户名时使用默认昵称
    var userName: String? = "小蘑菇"
        set(value) {
            // Every assignment passes through here, so null or "" becomes 小蘑菇.
            field = if (TextUtils.isEmpty(value)) "小蘑菇" else value
        }

    init {
        // Here userName means the constructor parameter, not the property.
        if (TextUtils.isEmpty(userName)) {
            this.userName = "小蘑菇"
        } else {
            this.userName = userName
        }
    }

    override fun toString(): String {
        return "UserInfo(sn='$sn', userId=$userId, userHead='$userHead', gender='$gender', age='$age', carTypeName='$carTypeName', location='$location', userName='$userName', lat='$lat', lon='$lon')"
    }
}

/**
 * Null Sns fields become "", so a missing nickName passes "" and init then stores 小蘑菇.
 */
fun Sns.toUserInfo(): UserInfo =
    UserInfo(
        sn,
        userId,
        nickName ?: "",
        headImgUrl ?: "",
        cardIdSex ?: "",
        cardIdAge ?: "",
        carInfo ?: "",
        cityName ?: "",
        lat.toString(),
        lon.toString()
    )
