/*
 * Supplies the views and layout parameters for the calling window and the team-invitation window,
 * choosing between two layout and dimension sets by the status manager's isVrMode flag. Each
 * method reads that flag anew on every call rather than caching it, so a view and its position
 * fetched in separate calls each reflect the mode at their own call. Views are inflated without a
 * parent, so the position methods carry the size and margins the caller applies when adding them.
 */
package com.pridator.module.carchatting.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.R
import com.pridator.module.common.MogoApisHandler

class VrModeHelper : IMogoCallChatWindowModeChange {

    companion object {
        /**
         * A shared instance is created on first access; SYNCHRONIZED makes concurrent first
         * callers wait so only one instance is built.
         */
        val vrModeHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            VrModeHelper()
        }
    }

    /**
     * Inflating with a null root drops the layout root's own layout_ attributes, which is why
     * sizing comes from getCallingWindowLayoutPosition instead.
     */
    @SuppressLint("InflateParams")
    override fun getCallingWindowLayoutView(context: Context): View {
        val isVrMode = MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode
        Logger.i("CALL_CHAT", "vrMode : ${isVrMode}")
        return if (isVrMode) {
            LayoutInflater.from(context)
                .inflate(R.layout.module_car_chatting_launcher_calling_hawk_eye_view, null)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.module_car_chatting_launcher_calling_view, null)
        }
    }

    /**
     * Width and height build the params, and the x and y dimens become left and top margins that
     * place the window inside a FrameLayout parent.
     */
    override fun getCallingWindowLayoutPosition(context: Context): FrameLayout.LayoutParams {
        var layoutParams: FrameLayout.LayoutParams
        var left = 0f
        var top = 0f
        val isVrMode = MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode
        if (isVrMode) {
            left = context.resources.getDimension(R.dimen.module_call_chat_state_location_hawk_eye_x)
            top = context.resources.getDimension(R.dimen.module_call_chat_state_location_hawk_eye_y)

            val width =
                context.resources.getDimension(R.dimen.module_call_chat_state_hawk_eye_width).toInt()
            val height =
                context.resources.getDimension(R.dimen.module_call_chat_state_hawk_eye_height)
                    .toInt()
            layoutParams = FrameLayout.LayoutParams(width, height)
        } else {
            left = context.resources.getDimension(R.dimen.module_call_chat_state_location_x)
            top = context.resources.getDimension(R.dimen.module_call_chat_state_location_y)

            val width = context.resources.getDimension(R.dimen.module_call_chat_state_width).toInt()
            val height =
                context.resources.getDimension(R.dimen.module_call_chat_state_height).toInt()
            layoutParams = FrameLayout.LayoutParams(width, height)
        }
        // getDimension gives pixels as a Float and toInt truncates toward zero, so a left of 120.6
        // becomes a leftMargin of 120.
        layoutParams.leftMargin = left.toInt()
        layoutParams.topMargin = top.toInt()
        return layoutParams
    }

    @SuppressLint("InflateParams")
    override fun getTeamInvitationWindowLayoutView(context: Context): View {
        val isVrMode: Boolean =
            MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode
        return if (isVrMode) {
            LayoutInflater.from(context)
                .inflate(R.layout.module_car_chatting_launcher_team_invitation_hawk_eye_view, null)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.module_car_chatting_launcher_team_invitation_view, null)
        }
    }

    /**
     * Only the height differs by mode; width is MATCH_PARENT and the margins stay at zero, so the
     * window spans the full parent width.
     */
    override fun getTeamInvitationWindowLayoutPosition(context: Context): ViewGroup.MarginLayoutParams {
        val isVrMode = MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode
        val height: Float = if (isVrMode) {
            context.resources
                .getDimension(R.dimen.module_call_chat_team_invitation_hawk_eye_height)
        } else {
            context.resources
                .getDimension(R.dimen.module_call_chat_team_invitation_layout_height)
        }
        return ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height.toInt()
        )
    }
}
