package com.pridator.module.carchatting.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.R
import com.pridator.module.carchatting.bean.UserInfo
import com.pridator.module.carchatting.biz.CallChatCenter
import com.pridator.module.carchatting.voice.IVoiceCommandListener
import com.pridator.module.carchatting.voice.VoiceUtil
import com.pridator.module.common.MogoApisHandler
import com.pridator.service.IMogoServiceApis
import com.pridator.service.windowview.IMogoTopViewStatusListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 车队邀请窗口
 */
class TeamInvitationWindowManager private constructor() {

    private var teamInvitationView: View? = null
    private var moduleCarchattingTvContent: TextView? = null
    private var moduleCarchattingIvJoin: ImageView? = null
    private var moduleCarchattingIvRefuse: ImageView? = null
    private var mApis: IMogoServiceApis? = null

    var mContext: Context? = null

    var userInfo: UserInfo? = null

    companion object {
        /**
         * One shared instance for the module, created on first access. The synchronized lazy keeps
         * two threads from each building their own.
         */
        val teamInvitationWindowManager: TeamInvitationWindowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TeamInvitationWindowManager()
        }
    }

    @SuppressLint("InflateParams")
    fun init(context: Context) {
        mApis = MogoApisHandler.getInstance().getApis()
        mContext = context
    }

    private fun initView() {
        // The view is rebuilt on every show. The click handlers read userInfo when clicked, not
        // when built.
        teamInvitationView = VrModeHelper.vrModeHelper.getTeamInvitationWindowLayoutView(mContext!!)
        teamInvitationView?.run {
            moduleCarchattingTvContent = findViewById<TextView>(R.id.module_carchatting_tv_content)
            moduleCarchattingIvJoin = findViewById<ImageView>(R.id.module_carchatting_iv_join)
            moduleCarchattingIvRefuse = findViewById<ImageView>(R.id.module_carchatting_iv_refuse)
            moduleCarchattingIvJoin?.setOnClickListener() {
                userInfo?.run {
                    CallChatCenter.callChatCenter.joinVehicleTeam(sn)
                }
                hideTeamInvitationView()
            }
            moduleCarchattingIvRefuse?.setOnClickListener() {
                userInfo?.run {
                    CallChatCenter.callChatCenter.refuseCall(sn)
                }
                hideTeamInvitationView()
            }
        }
    }


    /**
     * 显示车队邀请窗口
     */
    fun showTeamInvitationView(userInfo: UserInfo?) {
        // Stored before the view is built so the buttons, voice commands and the timeout all act
        // on this invitation's sn.
        this.userInfo = userInfo
        initView()
        userInfo?.run {
            moduleCarchattingTvContent?.text = String.format(
                mContext!!.getString(R.string.module_car_chat_invitation_window),
                userName
            )
        }

        // Without the service apis the view is built and filled in but never added to the screen.
        if (mContext == null || mApis == null) {
            return
        }

        val mogoTopViewManager = mApis?.topViewManager
        mogoTopViewManager?.addView(
            teamInvitationView,
            VrModeHelper.vrModeHelper.getTeamInvitationWindowLayoutPosition(mContext!!),
            topViewStatusListener
        )
    }

    private val topViewStatusListener: IMogoTopViewStatusListener =
        object : IMogoTopViewStatusListener {
            private var job: Job? = null

            override fun beforeViewAddAnim(p0: View?) {
            }

            // Once the window is visible, the prompt is spoken and the 20000 ms (20 * 1000)
            // auto-refuse timer starts.
            override fun onViewAdded(p0: View?) {
                VoiceUtil.speak(
                    mContext!!.getString(R.string.module_car_chat_team_invited_prompt),
                    mContext!!,
                    mVoiceCommandListener
                )
                try {
                    // Refuse the invitation automatically if nobody answers within 20 seconds
                    job = GlobalScope.launch(Dispatchers.Main) {
                        delay(20 * 1000)
                        Logger.d("CALL_CHATTING", "refuseCall()--->executed")
                        userInfo?.run { CallChatCenter.callChatCenter.refuseCall(sn) }
                        hideTeamInvitationView()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeViewRemoveAnim(p0: View?) {
            }

            // Every close path (button, voice command, timeout) removes the view and lands here.
            // Cancelling the job stops a second refuseCall after an answer.
            override fun onViewRemoved(p0: View?) {
                job?.cancel()
                VoiceUtil.unregisterJoinTeam(mContext!!)
            }
        }


    /**
     * 关闭车队邀请窗口
     */
    fun hideTeamInvitationView() {
        mApis?.topViewManager?.removeView(teamInvitationView)
    }

    /**
     * Speaks the prompt and maps the join and refuse voice commands to the same actions as the two
     * buttons.
     */
    var mVoiceCommandListener = object : IVoiceCommandListener {
        override fun onVoiceJoinTeam() {
            super.onVoiceJoinTeam()
            userInfo?.run { CallChatCenter.callChatCenter.joinVehicleTeam(sn) }
            hideTeamInvitationView()
        }

        override fun onVoiceRefuseJoinTeam() {
            super.onVoiceRefuseJoinTeam()
            userInfo?.run { CallChatCenter.callChatCenter.refuseCall(sn) }
            hideTeamInvitationView()
        }

        override fun onSpeakEnd(speakText: String?) {
            super.onSpeakEnd(speakText)
            // The join and refuse commands are registered only after the prompt finishes speaking,
            // and only while the invitation is still on screen.
            if (teamInvitationView?.isAttachedToWindow == true) {
                VoiceUtil.registerJoinTeam(mContext!!, this)
            }
        }

        override fun onCmdSelected(cmd: String?) {
            super.onCmdSelected(cmd)
        }

        override fun onCmdAction(speakText: String?) {
            super.onCmdAction(speakText)
        }

        override fun onCmdCancel(speakText: String?) {
            super.onCmdCancel(speakText)
        }

        override fun onSpeakSelectTimeOut(speakText: String?) {
            super.onSpeakSelectTimeOut(speakText)
        }

        override fun onVoiceStartMatch() {
            super.onVoiceStartMatch()
        }

        override fun onVoiceCancelCall() {
            super.onVoiceCancelCall()
        }

        override fun onVoiceCancelMatch(isTTS: Boolean) {
            super.onVoiceCancelMatch(isTTS)
        }

        override fun onVoiceContinueCall(isTTS: Boolean) {
            super.onVoiceContinueCall(isTTS)
        }

        override fun onVoiceReMatch() {
            super.onVoiceReMatch()
        }

        override fun onVoiceInviteJoinTeam() {
            super.onVoiceInviteJoinTeam()
        }
    }

    fun onDestroy() {
        // A shown invitation is closed first, which cancels its timeout and voice commands. Then
        // every reference is cleared, so init must run again before the next show.
        hideTeamInvitationView()
        teamInvitationView = null
        userInfo = null
        mApis = null
        mContext = null
    }
}
