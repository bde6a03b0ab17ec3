/*
 * Shows a floating dialog with one driver's avatar, nickname, enthusiasm rating, a call button and
 * a join-team button. Construction sizes the window, binds the views and wires the clicks. For a
 * driver whose sn differs from the local client's sn, it also asks CallChatCenter for call
 * permission, the enthusiasm index and user info. Later results come in through updateUserInfo and
 * updateUserEnthusiasmIndex, which update the shared driverInfo and the views. A voice
 * invite-to-team listener is registered in show and unregistered in dismiss.
 */
package com.pridator.module.carchatting.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.commons.AbsMogoApplication
import com.pridator.eagle.core.utilcode.mogo.glide.GlideApp
import com.pridator.eagle.core.utilcode.mogo.glide.GlideRoundedCornersTransform
import com.pridator.module.carchatting.R
import com.pridator.module.carchatting.bean.EnthusiasmIndex
import com.pridator.module.carchatting.bean.UserInfo
import com.pridator.module.carchatting.biz.CallChatCenter
import com.pridator.module.carchatting.voice.IVoiceCommandListener
import com.pridator.module.carchatting.voice.VoiceUtil
import com.pridator.module.common.dialog.BaseFloatDialog
import com.pridator.module.common.glide.SkinAbleBitmapTarget
import com.pridator.module.common.view.CustomRatingBar
import com.zhidao.carchattingprovider.MogoDriverInfo

/**
 * 用户信息弹窗
 */
class UserDialog constructor(mogoDriverInfo: MogoDriverInfo, context: Context) : BaseFloatDialog(context) {
    private var moduleCallChatBg: ImageView? = null
    private var moduleCallChatUserClose: ImageView? = null
    private var moduleCallChatUserHead: ImageView? = null
    private var moduleCallChatUserNickName: TextView? = null
    private var moduleCallChatRatingBar: CustomRatingBar? = null

    private var moduleCallChatUserCaller: TextView? = null
    private var moduleCallChatUserJoinTeam: DrawableTextView? = null
    /**
     * The click and voice handlers read this with !!, and updateUserInfo changes its fields in
     * place.
     */
    private var driverInfo: MogoDriverInfo? = null

    init {
        this.driverInfo = mogoDriverInfo
        initView()
    }

    private fun initView() {
        // Needs a non-null window. The dimension values are converted to int by truncation.
        val lp = window!!.attributes
        lp.width = context.resources.getDimension(R.dimen.module_call_chat_user_state_x).toInt()
        lp.height = context.resources.getDimension(R.dimen.module_call_chat_user_state_y).toInt()
        window!!.attributes = lp
        setContentView(R.layout.module_car_chatting_launcher_user_view)
        moduleCallChatBg = findViewById(R.id.moduleCallChatBg)
        moduleCallChatUserClose = findViewById(R.id.moduleCallChatUserClose)
        moduleCallChatUserHead = findViewById(R.id.moduleCallChatUserHead)
        moduleCallChatUserNickName = findViewById(R.id.moduleCallChatUserNickName)
        moduleCallChatUserCaller = findViewById(R.id.moduleCallChatUserCaller)
        moduleCallChatUserJoinTeam = findViewById(R.id.moduleCallChatUserJoinTeam)
        moduleCallChatRatingBar = findViewById(R.id.moduleCallChatRatingBar)

        moduleCallChatUserClose?.setOnClickListener {
            dismiss()
        }

        moduleCallChatUserCaller?.setOnClickListener {
            // Converts driverInfo to a UserInfo through toUserInfo and sends it as JSON, then
            // closes the dialog.
            CallChatCenter.callChatCenter.invokeCall(Gson().toJson(driverInfo!!.toUserInfo()))
            dismiss()
        }

        moduleCallChatUserJoinTeam?.setOnClickListener {
            CallChatCenter.callChatCenter.inviteJoinVehicleTeam(driverInfo!!.sn)
            dismiss()
        }

        // The rating bar starts hidden and is shown only when updateUserEnthusiasmIndex runs.
        if (moduleCallChatRatingBar!!.visibility == View.VISIBLE) {
            moduleCallChatRatingBar!!.visibility = View.GONE
        }

        // 是自己不显示【打招呼】，是他人显示【打招呼】，
        driverInfo?.sn?.let { userSN ->
            if (userSN != MoGoAiCloudClientConfig.getInstance().sn) {
                //更新打招呼状态
                CallChatCenter.callChatCenter.updateUserCallStatus {
                    // Only a true result makes the call button visible. Any other result leaves
                    // its visibility unchanged.
                    when (it) {
                        true -> {
                            //允许
                            moduleCallChatUserCaller?.visibility = View.VISIBLE
                        }

                        else -> {
                            //不允许
                        }
                    }
                }
                // 请求用户数据
                CallChatCenter.callChatCenter.getUserEnthusiasmIndex(userSN)
                // These requests only start loading. This method does not apply their results.
                CallChatCenter.callChatCenter.getUserInfo(userSN)
            }
        }
        // Renders whatever driverInfo holds now. updateUserInfo renders again once more data is
        // known.
        refreshUserWindowData()
    }

    /**
     * 刷新用户窗口数据
     */
    private fun refreshUserWindowData() {
        // Loads the avatar as a circle-cropped bitmap into the head view. The default head image
        // is used as the placeholder and on error.
        GlideApp.with(AbsMogoApplication.getApp().applicationContext)
            .asBitmap()
            .load(driverInfo?.userHead)
            .placeholder(R.mipmap.module_carchatting_default_head_img)
            .circleCrop()
            .into(SkinAbleBitmapTarget(
                moduleCallChatUserHead,
                RequestOptions().circleCrop()
                    .placeholder(R.mipmap.module_carchatting_default_head_img)
                    .error(R.mipmap.module_carchatting_default_head_img)
            ))

        // The fallback applies only when userName is null. An empty string is shown as it is.
        moduleCallChatUserNickName?.text = driverInfo?.userName ?: "蘑菇车主"

        // Loads the same avatar URL again into the background view, with all corners rounded by
        // the dp_45 radius.
        GlideApp.with(AbsMogoApplication.getApp().applicationContext).load(driverInfo?.userHead).apply(
            RequestOptions.bitmapTransform(
                GlideRoundedCornersTransform(
                    context.resources.getDimension(R.dimen.dp_45),
                    GlideRoundedCornersTransform.CornerType.ALL
                )
            )
        ).into(moduleCallChatBg!!)
    }

    /**
     * 更新用户信息
     */
    fun updateUserInfo(mogoDriverInfo: MogoDriverInfo?) {
        // Fills only blank fields and keeps existing non-blank values. For example, a current
        // userName of "" with an incoming "A" becomes "A". A null argument changes nothing but
        // still triggers a re-render.
        mogoDriverInfo?.let { info ->
            driverInfo?.let { data ->
                if (data.userHead.isNullOrBlank()) {
                    data.userHead = info.userHead
                }
                if (data.userName.isNullOrBlank()) {
                    data.userName = info.userName
                }
            }
        }
        refreshUserWindowData()
    }

    /**
     * 更新用户的热情度
     */
    fun updateUserEnthusiasmIndex(enthusiasmIndex: EnthusiasmIndex) {
        moduleCallChatRatingBar?.visibility = View.VISIBLE
        // An enthusiasm index of 3 becomes a rating of 3.0f.
        moduleCallChatRatingBar?.rating = enthusiasmIndex.enthusiasmIndex.toFloat()
    }

    override fun show() {
        super.show()
        // Registration happens on each show, and dismiss undoes it.
        VoiceUtil.registerInviteJoinTeam(context, mVoiceCommandListener)
    }

    /**
     * 加入车队
     */
    private val mVoiceCommandListener = object : IVoiceCommandListener {
        override fun onVoiceInviteJoinTeam() {
            super.onVoiceInviteJoinTeam()
            // Performs the same action as the join-team button.
            CallChatCenter.callChatCenter.inviteJoinVehicleTeam(driverInfo!!.sn)
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The close, call, join and voice handlers all end here, so each of them unregisters the
        // voice listener.
        VoiceUtil.unregisterInviteJoinTeam(context)
    }
}

fun MogoDriverInfo.toUserInfo(): UserInfo {
    // The second field is always 0L. Age, lat and lon are passed as strings through toString.
    return UserInfo(sn, 0L, userName, userHead, gender, age.toString(), carTypeName, locationInfo, lat.toString(), lon.toString())
}
