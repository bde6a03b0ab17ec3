package com.pridator.module.carchatting.bean

/**
 * All parameters default, so a no-argument instance has enthusiasmIndex 10.0.
 */
class EnthusiasmIndex(
        val id: Int = 0, //主键
    val sn: String? = null,  //车机序列号
    val score: Int = 0, //热度值
    val shareNum: Int = 0, // 分享数
    val likeNum: Int = 0, // 喜欢数
    val notLikeNum: Int = 0, // 不喜欢数
    val enthusiasmIndex: Double = 10.0, // 综合得分
    val createTime: String? = null,  // 创建时间
    val updateTime: String? = null  // 更新时间
)
