/*
 * Supplies, for a given context, the views and layout parameters of a calling window and a team
 * invitation window.
 */
package com.pridator.module.carchatting.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 提供通话窗口和组队邀请窗口的布局视图及位置
 */
interface IMogoCallChatWindowModeChange {
   fun getCallingWindowLayoutPosition(context: Context):FrameLayout.LayoutParams
   fun getCallingWindowLayoutView(context: Context):View
   fun getTeamInvitationWindowLayoutPosition(context: Context): ViewGroup.MarginLayoutParams
   fun getTeamInvitationWindowLayoutView(context: Context): View
}
