/*
 * Detects repeated clicks on one view id within SPACE_TIME milliseconds, keeping the last click in
 * two top-level variables.
 */
package com.pridator.module.carchatting.util

var lastViewClickTime = 0L
var viewId = 0

/**
 * 定义两次点击的间隔
 */
const val SPACE_TIME = 1500

fun isDoubleClick(view: Int): Boolean {
    val currentTime = System.currentTimeMillis() // 获取当前时间
    val timeD = currentTime - lastViewClickTime // 与上次点击的时间间隔
    if (timeD < SPACE_TIME && viewId == view) { // 判断两次间隔是否小于规定的间隔，如果小于规定间隔，视为双击
        return true
    }
    // A double click returns early, so the window counts from the last accepted click, not the
    // latest tap.
    lastViewClickTime = currentTime
    viewId = view
    return false
}
