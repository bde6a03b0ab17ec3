@file:JvmName("UserInfoKt")

package com.pridator.module.carchatting.bean

import com.pridator.chat.model.bean.Sns

/**
 * Null Sns fields become ""; an empty nickName then becomes the default nickname in UserInfo.
 */
fun Sns.toUserInfo(sns: Sns = this): UserInfo =
    UserInfo(
        sns.sn,
        sns.userId,
        sns.nickName ?: "",
        sns.headImgUrl ?: "",
        sns.cardIdSex ?: "",
        sns.cardIdAge ?: "",
        sns.carInfo ?: "",
        sns.cityName ?: "",
        sns.lat.toString(),
        sns.lon.toString()
    )
