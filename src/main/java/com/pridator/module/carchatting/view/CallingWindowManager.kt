/*
 * Manages two floating windows that are added and removed through the service's window manager
 * API. The first is a calling window whose one layout switches between a match entry, a matching
 * wait, a call panel and a team panel by toggling visibility on shared child fields. The second is
 * an incoming-call window with answer and refuse buttons. init must run first: it stores the
 * context, the service API and the user-action callbacks, and it creates the main-looper handler
 * that ends an unanswered incoming call after the dialing timeout. Two volatile flags record
 * whether each window is shown, so repeated show calls are skipped. An incoming call also starts a
 * voice prompt, a looping ringtone and voice-intent registration, and each answer, refuse or
 * timeout path releases these before it calls back.
 */
package com.pridator.module.carchatting.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.chat.util.LogUtil
import com.pridator.chat.util.MediaController
import com.pridator.chat.voice.IMVoiceClient
import com.pridator.chat.voice.IVoiceIntentListener
import com.pridator.commons.debug.DebugConfig
import com.pridator.eagle.core.utilcode.mogo.glide.GlideApp
import com.pridator.eagle.core.utilcode.mogo.glide.GlideRoundedCornersTransform
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.module.carchatting.R
import com.pridator.module.carchatting.bean.UserInfo
import com.pridator.module.common.MogoApisHandler
import com.pridator.module.common.glide.SkinAbleBitmapTarget
import com.pridator.service.IMogoServiceApis
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Singleton reached through callingWindowManager. It implements IVoiceIntentListener so the voice
 * client can answer or refuse the incoming call through onVoiceAnswerCall and onVoiceRefuseCall,
 * which follow the same release-then-callback path as the on-screen buttons.
 */
class CallingWindowManager private constructor() : IVoiceIntentListener {
    /**
     * Set in init. Every addView and removeView goes through its windowManagerApi, so while it is
     * null the show and hide methods still change flags and views but touch no window.
     */
    private var serviceApi: IMogoServiceApis? = null

    //Launcher添加标识,用来判断是否展示/隐藏Launcher浮窗
    @Volatile
    private var isLauncherCallingViewShown = false

    //Launcher添加标识,用来判断是否展示/隐藏Launcher来电浮窗
    @Volatile
    private var isLauncherIncomingViewShown = false

    /**
     * Inflated on the first showIncomingView and kept for later calls. hideIncomingView removes it
     * from the window but does not null it.
     */
    private var launcherIncomingView: View? = null
    /**
     * Root of the calling window, built by initView from VrModeHelper's layout. Null means
     * initView has not run or resetStatus or resetVRModeView cleared it, and several show methods
     * use that null to decide whether to build it.
     */
    private var launcherCallingView: View? = null
    /**
     * These four panels share the calling window, and each show and hide method sets their
     * visibility one by one so the intended panel is the one left visible.
     */
    private var matchView: ConstraintLayout? = null
    private var matchingView: ConstraintLayout? = null
    private var callingView: ConstraintLayout? = null
    /**
     * Answer and refuse buttons found inside launcherIncomingView when it is first inflated.
     */
    private var callIncomingAnswer: ImageView? = null
    private var callIncomingRefuse: ImageView? = null
    private var cancelMatch: TextView? = null
    private var callingHead: ImageView? = null
    private var callingNickName: TextView? = null
    /**
     * Shows the wait string until updateTimer replaces it with the caller's text. hideCallingView
     * puts the wait string back.
     */
    private var callingTimer: TextView? = null
    private var callingHangup: ImageView? = null
    /**
     * Set only by init and dereferenced with !! in initView, showIncomingView, playAudioCall and
     * the avatar loaders, so init must come before any of them.
     */
    private var mContext: Context? = null

    //组队相关
    private var moduleCarchattingTeamLlHead: LinearLayout? = null
    /**
     * Member-count label, written only on the VR-mode path of updateVehicleTeamHeadView.
     */
    private var moduleCarchattingTeamNum: TextView? = null
    /**
     * Five avatar slots filled in order outside VR mode, with member i loaded into slot i.
     */
    private var moduleCarchattingCivHead0: CircleImageView? = null
    private var moduleCarchattingCivHead1: CircleImageView? = null
    private var moduleCarchattingCivHead2: CircleImageView? = null
    private var moduleCarchattingCivHead3: CircleImageView? = null
    private var moduleCarchattingCivHead4: CircleImageView? = null
    private var moduleCarchattingTeamRlView: ConstraintLayout? = null
    private var moduleCarchattingTeamTvInfo: TextView? = null
    private var moduleCarchattingTeamIvQuit: ImageView? = null

    /**
     * Stored by init and invoked from the click listeners built in initView. The listeners read
     * these fields at click time, so a later init changes what existing listeners run.
     */
    private var match: (() -> Unit)? = null
    private var canceledMatch: (() -> Unit)? = null
    private var showVehicleTeamView: (() -> Unit)? = null
    private var quitVehicleTeam: (() -> Unit)? = null
    private var moveToCenter: (() -> Unit)? = null

    /**
     * Answer and refuse callbacks for the current incoming call. Each showIncomingView overwrites
     * them, and they are read by the buttons, the timeout handler and both voice-intent overrides.
     */
    private var agreeIncomingBack: (() -> Unit)? = null
    private var hangUpIncomingBack: (() -> Unit)? = null
    /**
     * Bound to the main looper in init, so the timeout body runs on the main thread whichever
     * thread posted it.
     */
    private var handler: Handler? = null

    companion object {
        /**
         * Created on first access under a lock. The private constructor makes this the only
         * instance, so every caller shares the fields above.
         */
        val callingWindowManager: CallingWindowManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallingWindowManager()
        }
        /**
         * The what value of the timeout message, and the only value the handler acts on.
         */
        const val MSG_DIALING_TIME_OUT = 1001
        /**
         * 30_000 ms, that is 30 s, during which an incoming call may ring before the handler hangs
         * it up.
         */
        const val DEFAULT_MAX_DIALING_TIME = 30_000L
    }

    @SuppressLint("InflateParams")
    fun init(
        context: Context,
        serviceApi: IMogoServiceApis,
        match: () -> Unit,
        cancelMatch: () -> Unit,
        showVehicleTeamView: () -> Unit,
        quitVehicleTeam: () -> Unit,
        moveToCenter: () -> Unit
    ) {
        // Must run before any show method, because those read mContext and serviceApi. Calling it
        // again replaces the stored callbacks and the handler.
        Logger.d("CALL_CHAT", "CallingWindowManager init --->")
        this.mContext = context
        this.serviceApi = serviceApi
        this.match = match
        this.canceledMatch = cancelMatch
        this.showVehicleTeamView = showVehicleTeamView
        this.quitVehicleTeam = quitVehicleTeam
        this.moveToCenter = moveToCenter
        //设置超时退出
        handler = Handler(context.mainLooper) {
            LogUtil.log("CALL_CHAT", "times up ,ready to refuse call ")
            when (it.what) {
                MSG_DIALING_TIME_OUT -> {
                    releaseAudioAndVoice()
                    hangUpIncomingBack?.invoke()
                }
            }
            true
        }

        // Clears an incoming window left from before. When the incoming flag is false, as on a
        // first init, it returns at once.
        hideIncomingView()
    }

    /**
     * Builds the calling window. It takes the layout from VrModeHelper, looks up every child into
     * the fields, makes the match entry visible on machine type 1 and wires each click to the
     * stored callbacks. If VrModeHelper returns null, launcherCallingView stays null and no child
     * field is updated.
     */
    private fun initView() {
        Logger.d("CALL_CHAT", "CallingWindowManager initView --->")
        launcherCallingView =
            VrModeHelper.vrModeHelper.getCallingWindowLayoutView(mContext!!)?.apply {
                // An empty listener makes the root clickable, so taps on its background are
                // consumed by the window.
                setOnClickListener {}
                matchView = findViewById(R.id.module_carchatting_rl_match_init_view)
                matchingView = findViewById(R.id.module_carchatting_rl_matching_view)
                callingView = findViewById(R.id.module_carchatting_rl_call_view)
                cancelMatch = findViewById(R.id.module_carchatting_tv_cancel_match)
                callingHead = findViewById(R.id.module_carchatting_call_head)
                callingHangup = findViewById(R.id.module_carchatting_call_hangUp)
                callingNickName = findViewById(R.id.module_carchatting_call_nickname)
                callingTimer = findViewById(R.id.module_carchatting_call_time)
                moduleCarchattingTeamLlHead = findViewById(R.id.module_carchatting_team_ll_head)
                moduleCarchattingTeamNum = findViewById(R.id.module_carchatting_team_num)
                moduleCarchattingCivHead0 = findViewById(R.id.module_carchatting_civ_head0)
                moduleCarchattingCivHead1 = findViewById(R.id.module_carchatting_civ_head1)
                moduleCarchattingCivHead2 = findViewById(R.id.module_carchatting_civ_head2)
                moduleCarchattingCivHead3 = findViewById(R.id.module_carchatting_civ_head3)
                moduleCarchattingCivHead4 = findViewById(R.id.module_carchatting_civ_head4)
                moduleCarchattingTeamRlView = findViewById(R.id.module_carchatting_team_rl_view)
                moduleCarchattingTeamTvInfo = findViewById(R.id.module_carchatting_team_tv_info)
                moduleCarchattingTeamIvQuit = findViewById(R.id.module_carchatting_iv_team_quit)

                // Machine type 1 is the only type for which the match entry is made visible, here
                // and in showInitView, hideCallingView and hideVehicleTeamView.
                if (DebugConfig.getCarMachineType() == 1) {
                    matchView?.visibility = View.VISIBLE
                }

                // The match callback runs first, and then the entry is swapped for the waiting
                // panel.
                matchView?.setOnClickListener {
                    match?.invoke()
                    matchView?.visibility = View.GONE//隐藏这个view
                    matchingView?.visibility = View.VISIBLE //显示等待这个view
                }
                // Cancelling reverses the swap above: the callback runs, the waiting panel is
                // hidden and the match entry comes back.
                cancelMatch?.setOnClickListener {
                    canceledMatch?.invoke()
                    matchingView?.visibility = View.GONE//隐藏这个view
                    matchView?.visibility = View.VISIBLE //显示这个view
                }
                //组队点击
                moduleCarchattingTeamRlView?.setOnClickListener {
                    showVehicleTeamView?.invoke()
                }
                //退队
                moduleCarchattingTeamIvQuit?.setOnClickListener {

                    quitVehicleTeam?.invoke()
                }
                // Tapping the call avatar runs moveToCenter.
                callingHead?.setOnClickListener {
                    moveToCenter?.invoke()
                }
            }
    }

    /**
     * 添加窗口
     */
    private fun showCallingWindow() {
        // The shown flag is the only guard here, and this method never sets it. showCallingView,
        // showVehicleTeamView and addCallWindowView set it after calling this, while showInitView
        // and showMatchingView leave it false.
        if (isLauncherCallingViewShown) {
            return
        }
        // The window position comes from VrModeHelper for the given context. Nothing is added if
        // serviceApi or its window manager is null.
        serviceApi?.let {
            it.windowManagerApi?.let { windowManagerApi ->
                windowManagerApi.addView(
                    launcherCallingView,
                    VrModeHelper.vrModeHelper.getCallingWindowLayoutPosition(mContext!!),
                    true
                )
            }
        }
    }

    fun isIncomingWindowShow(): Boolean {
        return isLauncherIncomingViewShown
    }

    fun isCallingWindowShow(): Boolean {
        return isLauncherCallingViewShown
    }

    fun showInitView() {
        // Only machine type 1 gets the idle match entry, so on other types nothing is built or
        // added.
        if (DebugConfig.getCarMachineType() != 1) {
            Logger.d("CALL_CHAT", "showInitView Mogo车机不执行")
            return
        }
        // When the calling window already exists, the call does nothing. The window is therefore
        // built and added once, until a reset nulls it.
        if (launcherCallingView == null) {
            Logger.d("CALL_CHAT", "展示Launcher浮窗 showInitView")
            initView()
            showCallingWindow()
            Logger.d("CALL_CHAT", "添加浮窗成功 showInitView")
        }
    }

    fun showMatchingView() {
        // Acts only while the calling window does not exist yet: it builds the window, leaves only
        // the waiting panel visible and then adds it. If the view already exists, its panels are
        // left as they were.
        if (launcherCallingView == null) {
            Logger.d("CALL_CHAT", "展示Launcher浮窗 showMatchingView")
            initView()
            matchView?.visibility = View.GONE
            moduleCarchattingTeamRlView?.visibility = View.GONE
            callingView?.visibility = View.GONE
            matchingView?.visibility = View.VISIBLE
            showCallingWindow()
            Logger.d("CALL_CHAT", "添加浮窗成功 showMatchingView")
        }
    }

    /**
     * 展示来电界面
     */
    fun showIncomingView(agreeIncomingBack: () -> Unit, hangUpIncomingBack: () -> Unit) {
        // The callbacks are stored before the check below. They therefore replace the previous
        // call's callbacks even when the rest is skipped because the calling window is shown.
        Logger.d("CALL_CHAT", "展示Launcher来电浮窗 showIncomingView===" + isLauncherCallingViewShown)
        this.agreeIncomingBack = agreeIncomingBack
        this.hangUpIncomingBack = hangUpIncomingBack
        if (!isLauncherCallingViewShown) {
            // Each show restarts the timeout, before the already-shown check below.
            handler?.removeMessages(MSG_DIALING_TIME_OUT)
            handler?.sendEmptyMessageDelayed(MSG_DIALING_TIME_OUT, DEFAULT_MAX_DIALING_TIME)
            //进行语言播报
            IMVoiceClient.speakAndRegisterCall({ _ ->
                if (isLauncherCallingViewShown) {
                    // First prompt callback: if the calling window has come up by the time it
                    // runs, the ringtone and voice registration are released instead of kept.
                    LogUtil.log("CALL_CHAT", "speakAndRegisterCall")
                    releaseAudioAndVoice()
                }
            }, {
                // Second prompt callback: only after playback finishes does the looping ringtone
                // start and this object register for voice answer and refuse intents.
                LogUtil.log("CALL_CHAT", "playFinish")
                playAudioCall()
                registerIntentInComingCall()
            })
            // Inflated once and then reused. Its buttons, like the timeout and voice paths, call the
            // fields set above, so they act on the latest call.
            if (launcherIncomingView == null) {
                // Inflated with a null parent, because the window manager API attaches it rather
                // than a view tree.
                launcherIncomingView = LayoutInflater.from(mContext)
                    .inflate(R.layout.module_car_chatting_launcher_incoming_hawk_eye_view, null)
                        .apply {
                        // Makes the incoming root clickable so taps on its background stay in the
                        // window.
                        setOnClickListener { }

                        callIncomingAnswer = findViewById(R.id.module_carchatting_incoming_answer)
                        callIncomingRefuse =
                            findViewById(R.id.module_carchatting_incoming_hangUp)

                        // Both buttons release the ringtone and voice before running the callback,
                        // so the caller's handler runs with neither still active.
                        callIncomingAnswer?.setOnClickListener {
                            releaseAudioAndVoice()
                            this@CallingWindowManager.agreeIncomingBack?.invoke()
                        }
                        callIncomingRefuse?.setOnClickListener {
                            releaseAudioAndVoice()
                            this@CallingWindowManager.hangUpIncomingBack?.invoke()
                        }
                    }
            }

            // Reached again when a new call comes while the window is already up. The timeout and
            // voice prompt above were restarted, and only the add is skipped.
            if (isLauncherIncomingViewShown) {
                return
            }
            // Size and offset come from dimension resources, read as float pixels and truncated to
            // Int; for example, 120.7 px becomes 120. The offset goes into the leftMargin and
            // topMargin of the FrameLayout params.
            val params = FrameLayout.LayoutParams(
                mContext!!.resources.getDimension(R.dimen.module_call_chat_state_incoming_hawk_eye_width)
                    .toInt(),
                mContext!!.resources.getDimension(R.dimen.module_call_chat_state_incoming_hawk_eye_height)
                    .toInt()
            )
            val x =
                mContext!!.resources.getDimension(R.dimen.module_call_chat_state_location_hawk_eye_x)
            val y =
                mContext!!.resources.getDimension(R.dimen.module_call_chat_state_location_hawk_eye_y)
            params.leftMargin = x.toInt()
            params.topMargin = y.toInt()
            serviceApi?.let {
                it.windowManagerApi?.let { windowManagerApi ->
                    windowManagerApi.addView(launcherIncomingView, params, true)
                }
            }
            // Set even if no window manager was available, so hideIncomingView still runs its
            // timeout cancel and release path.
            isLauncherIncomingViewShown = true
            Logger.d("CALL_CHAT", "添加浮窗成功 addIncomingView===" + isLauncherCallingViewShown)
        }
    }

    /**
     * 展示呼叫界面
     */
    fun showCallingView(currentUserInfo: UserInfo?, hangUpCallBack: () -> Unit) {
        // The first call builds the view if needed, switches to the call panel with the wait text,
        // binds hang-up, adds the window and loads the avatar. While the flag is true, a repeat
        // call only reloads the avatar and nickname and keeps the earlier hang-up listener.
        Logger.d("CALL_CHAT", "展示Launcher浮窗 showCallingView===" + isLauncherCallingViewShown)
        if (!isLauncherCallingViewShown) {
            if (launcherCallingView == null) {
                //init view
                initView()
            }
            matchView?.visibility = View.GONE
            matchingView?.visibility = View.GONE
            moduleCarchattingTeamRlView?.visibility = View.GONE
            callingView?.visibility = View.VISIBLE
            callingTimer?.text = mContext?.resources?.getString(R.string.module_car_chat_matching_wait)
            // Replaces any earlier listener, so a tap runs the hangUpCallBack from the latest
            // first-time call.
            callingHangup?.setOnClickListener {
                hangUpCallBack()
            }

            //添加窗口
            showCallingWindow()
            refreshCallWindowData(currentUserInfo)

            // Set only after showCallingWindow, because that method returns early when the flag is
            // already true.
            isLauncherCallingViewShown = true
            Logger.d("CALL_CHAT", "添加浮窗成功 addCallWindowView===" + isLauncherCallingViewShown)
        } else {
            //刷新数据
            Logger.d("CALL_CHAT", "刷新Launcher浮窗数据 showCallingView===currentUserInfo :" + currentUserInfo)
            refreshCallWindowData(currentUserInfo)
        }
    }

    /**
     * 展示呼叫界面
     */
    @SuppressLint("InflateParams")
    private fun addCallWindowView(hangUpCallBack: () -> Unit, refreshData: () -> Unit) {
        if (launcherCallingView == null) {
            //init view
            initView()
        }
        matchView?.visibility = View.GONE
        matchingView?.visibility = View.GONE
        moduleCarchattingTeamRlView?.visibility = View.GONE
        callingView?.visibility = View.VISIBLE
        callingTimer?.text = mContext?.resources?.getString(R.string.module_car_chat_matching_wait)
        callingHangup?.setOnClickListener {
            hangUpCallBack()
        }

        showCallingWindow()
        refreshData()

        isLauncherCallingViewShown = true
        Logger.d("CALL_CHAT", "添加浮窗成功 addCallWindowView===" + isLauncherCallingViewShown)
    }

    /**
     * In VR mode the avatar goes straight into callingHead with its left corners rounded at 20 and
     * the hawk-eye placeholder. Otherwise it loads as a circle-cropped bitmap into
     * SkinAbleBitmapTarget, which is given options with the default placeholder and error image.
     * callingHead!! throws if initView never found the view. With mContext null, no image is
     * loaded but the nickname is still set.
     */
    private fun refreshCallWindowData(currentUserInfo: UserInfo?) {
        this.mContext?.let {
            if (MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode()) {
                GlideApp.with(it)
                    .load(currentUserInfo?.userHead)
                    .apply(
                        RequestOptions.bitmapTransform(
                            GlideRoundedCornersTransform(
                                20f,
                                GlideRoundedCornersTransform.CornerType.LEFT
                            )
                        )
                    )
                    .placeholder(R.mipmap.module_carchatting_hawk_eye_default_head_img)
                    .into(callingHead!!)
            } else {
                val options = RequestOptions()
                    .placeholder(R.mipmap.module_carchatting_default_head_img)
                    .error(R.mipmap.module_carchatting_default_head_img)
                GlideApp.with(it)
                    .asBitmap()
                    .load(currentUserInfo?.userHead)
                    .placeholder(R.mipmap.module_carchatting_default_head_img)
                    .circleCrop()
                    .into(SkinAbleBitmapTarget(callingHead, options))
            }
        }
        // The nickname is a fixed string, whatever currentUserInfo holds.
        callingNickName?.text = "云平台"
    }

    /**
     * 隐藏来电界面
     */
    fun hideIncomingView() {
        // Does nothing unless the incoming window is flagged as shown. Otherwise it cancels the
        // pending timeout so it cannot hang up after the window is gone, releases the ringtone and
        // voice, clears the flag and removes the view, which stays inflated for the next call.
        if (!isLauncherIncomingViewShown) {
            return
        }
        Logger.d("CALL_CHAT", "隐藏Launcher来电浮窗===" + isLauncherCallingViewShown)
        handler?.removeMessages(MSG_DIALING_TIME_OUT)
        releaseAudioAndVoice()
        if (isLauncherIncomingViewShown) isLauncherIncomingViewShown = false
        launcherIncomingView?.let {
            serviceApi?.windowManagerApi?.removeView(it)
        }
    }

    /**
     * 隐藏呼叫界面
     */
    fun hideCallingView() {
        // Unlike the show methods, this runs its reset and removal even when the flag is false.
        // The timer text is cleared and then set back to the wait string, while the nickname stays
        // cleared. The call and waiting panels are hidden and the match entry returns on type 1.
        // The built view is kept, so the next show reuses it.
        Logger.d("CALL_CHAT", "隐藏Launcher浮窗===" + isLauncherCallingViewShown)
        if (isLauncherCallingViewShown) {
            callingTimer?.text = null
            callingNickName?.text = null
            isLauncherCallingViewShown = false
        }
        callingTimer?.text =
            mContext?.resources?.getString(R.string.module_car_chat_matching_wait)
        callingView?.visibility = View.GONE
        matchingView?.visibility = View.GONE
        if (DebugConfig.getCarMachineType() == 1) {
            matchView?.visibility =
                View.VISIBLE
        }
        removeView()
    }

    /**
     * Called by both hide methods and by resetVRModeView, whatever the shown flag is.
     */
    private fun removeView() {
        serviceApi?.windowManagerApi?.removeView(launcherCallingView)
    }

    /**
     * 刷新计时
     */
    fun updateTimer(timeStr: String) {
        // Writes whatever text the caller formats. If the view has not been built, nothing
        // changes.
        Logger.d("CALL_CHAT", "CallingWindowManager updateView===" + timeStr)
        callingTimer?.text = timeStr
    }

    //显示组队view
    fun showVehicleTeamView() {
        Logger.d("CALL_CHAT", "showVehicleTeamView  isLauncherCallingViewShown ===" + isLauncherCallingViewShown)
        // Shows the team panel only while the calling window is not flagged as shown, building the
        // window if needed. It sets that same flag, so the call panel and the team panel exclude
        // each other until a hide clears it.
        if (!isLauncherCallingViewShown) {
            if (launcherCallingView == null) {
                //init view
                initView()
            }
            callingView?.visibility = View.GONE
            matchingView?.visibility = View.GONE
            if (DebugConfig.getCarMachineType() == 1) {
                matchView?.visibility = View.GONE
            }
            moduleCarchattingTeamRlView?.visibility = View.VISIBLE
            showCallingWindow()
            isLauncherCallingViewShown = true
        }
    }

    //隐藏组队view
    fun hideVehicleTeamView() {
        // Mirrors hideCallingView for the team panel: it hides every panel except the type-1 match
        // entry, clears the flag and removes the window, even when the flag was already false.
        Logger.d("CALL_CHAT", "hideVehicleTeamView  isLauncherCallingViewShown ===" + isLauncherCallingViewShown)
        callingView?.visibility = View.GONE
        matchingView?.visibility = View.GONE
        moduleCarchattingTeamRlView?.visibility = View.GONE
        if (DebugConfig.getCarMachineType() == 1) {
            matchView?.visibility = View.VISIBLE
        }
        if (isLauncherCallingViewShown) isLauncherCallingViewShown = false
        removeView()
    }

    /**
     * A null list changes nothing. In VR mode only the count label is used. Outside VR mode the
     * avatar slots are filled. In both modes, zero or one member hides the head row with
     * INVISIBLE, which keeps its layout space.
     */
    fun updateVehicleTeamHeadView(teamMember: List<TeammateInfo>?) {
        val vrMode = MogoApisHandler.getInstance().apis.statusManagerApi.isVrMode()

        if (vrMode) {
            teamMember?.run {
                if (size > 1) {
                    moduleCarchattingTeamLlHead?.visibility = View.VISIBLE
                    moduleCarchattingTeamNum?.visibility = View.VISIBLE
                    // For a list of 3, the label reads 3 followed by the unit character.
                    moduleCarchattingTeamNum?.text = "${size}人"
                } else {
                    moduleCarchattingTeamLlHead?.visibility = View.INVISIBLE
                }
            }
        } else {
            teamMember?.let {
                if (it.size > 1) {
                    moduleCarchattingTeamLlHead?.visibility = View.VISIBLE
                    // Each branch shows one slot per member, with member i in slot i, and hides
                    // the rest. Sizes 2 and 3 set the row's bottom margin to 0, while 4 and above
                    // use the team-head dimension. Lists longer than 5 fall into the else branch,
                    // which shows only the first five members.
                    when (it.size) {
                        2 -> {
                            moduleCarchattingCivHead0?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[0].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead0!!)

                            moduleCarchattingCivHead1?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[1].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead1!!)

                            moduleCarchattingCivHead2?.visibility = View.GONE
                            moduleCarchattingCivHead3?.visibility = View.GONE
                            moduleCarchattingCivHead4?.visibility = View.GONE
                            // The cast is unchecked for null: a missing row, or a row whose params
                            // are not ConstraintLayout.LayoutParams, throws here.
                            val layoutParams =
                                (moduleCarchattingTeamLlHead?.layoutParams as ConstraintLayout.LayoutParams)
                            layoutParams.bottomMargin = 0
                            moduleCarchattingTeamLlHead?.layoutParams = layoutParams
                        }
                        3 -> {
                            moduleCarchattingCivHead0?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[0].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead0!!)

                            moduleCarchattingCivHead1?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[1].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead1!!)

                            moduleCarchattingCivHead2?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[2].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead2!!)

                            moduleCarchattingCivHead3?.visibility = View.GONE
                            moduleCarchattingCivHead4?.visibility = View.GONE
                            val layoutParams =
                                (moduleCarchattingTeamLlHead?.layoutParams as ConstraintLayout.LayoutParams)
                            layoutParams.bottomMargin = 0
                            moduleCarchattingTeamLlHead?.layoutParams = layoutParams
                        }
                        4 -> {
                            moduleCarchattingCivHead0?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[0].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead0!!)

                            moduleCarchattingCivHead1?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[1].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead1!!)

                            moduleCarchattingCivHead2?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[2].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead2!!)

                            moduleCarchattingCivHead3?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[3].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead3!!)

                            moduleCarchattingCivHead4?.visibility = View.INVISIBLE

                            val layoutParams =
                                (moduleCarchattingTeamLlHead?.layoutParams as ConstraintLayout.LayoutParams)
                            // The dimension is read in float pixels and truncated to Int. The else
                            // branch uses the same margin.
                            layoutParams.bottomMargin =
                                mContext!!.resources.getDimension(R.dimen.module_call_chat_team_head_view_top_margin)
                                    .toInt()
                            moduleCarchattingTeamLlHead?.layoutParams = layoutParams
                        }
                        else -> {
                            moduleCarchattingCivHead0?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[0].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead0!!)

                            moduleCarchattingCivHead1?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[1].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead1!!)

                            moduleCarchattingCivHead2?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[2].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead2!!)

                            moduleCarchattingCivHead3?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[3].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead3!!)

                            moduleCarchattingCivHead4?.visibility = View.VISIBLE
                            GlideApp.with(mContext!!)
                                .load(it[4].headImgUrl)
                                .placeholder(R.mipmap.module_carchatting_default_head_img)
                                .circleCrop()
                                .into(moduleCarchattingCivHead4!!)

                            val layoutParams =
                                (moduleCarchattingTeamLlHead?.layoutParams as ConstraintLayout.LayoutParams)
                            layoutParams.bottomMargin =
                                mContext!!.resources.getDimension(R.dimen.module_call_chat_team_head_view_top_margin)
                                    .toInt()
                            moduleCarchattingTeamLlHead?.layoutParams = layoutParams

                        }
                    }
                } else {
                    // Zero or one member hides the row but leaves the slots' earlier images and
                    // visibility untouched.
                    moduleCarchattingTeamLlHead?.visibility = View.INVISIBLE
                }
            }

        }

    }

    //重置状态
    fun resetStatus() {
        // Forgets the calling window without removing it from the window manager. The next show
        // method then calls initView and builds a new one.
        isLauncherCallingViewShown = false
        launcherCallingView = null
    }

    fun resetVRModeView() {
        // Removes the calling root if it was built, then drops it so the next show rebuilds it
        // through initView. The shown flag is left as it was.
        if (launcherCallingView != null) {
            removeView()
        }
        launcherCallingView = null
    }

    /**
     * The shared cleanup for ending an incoming call, used by the timeout, both buttons, both
     * voice intents, hideIncomingView and the first prompt callback.
     */
    private fun releaseAudioAndVoice() {
        stopAudioCall()
        unRegisterVoice()
    }

    /**
     * 播放铃声
     */
    private fun playAudioCall() {
        // Started only from the prompt-finished callback, so the ringtone follows the spoken
        // prompt.
        MediaController.startPlay(mContext!!, R.raw.call, true, 2)
    }

    /**
     * 停止铃声
     */
    private fun stopAudioCall() {
        LogUtil.log("CALL_CHAT", "停止播放来电铃声======")
        // Called on every release path, including when no ringtone has started yet.
        MediaController.release()
    }

    /**
     * 注册语音监听
     */
    private fun registerIntentInComingCall() {
        // Registers this object, so a spoken answer or refusal arrives at onVoiceAnswerCall or
        // onVoiceRefuseCall.
        IMVoiceClient.registerIntentInComingCall(this)
    }

    /**
     * 注销语音
     */
    private fun unRegisterVoice() {
        // Releases the callbacks given to speakAndRegisterCall and unregisters this listener.
        IMVoiceClient.releaseSpeakAndRegisterCallback()
        IMVoiceClient.unRegisterIntentInComingCall(this)
    }

    /**
     * 接听电话
     */
    override fun onVoiceAnswerCall() {
        // Same order as the answer button: release first, then the callback stored by the latest
        // showIncomingView.
        releaseAudioAndVoice()
        agreeIncomingBack?.invoke()
    }


    /**
     *拒接电话
     */
    override fun onVoiceRefuseCall() {
        // Same order as the refuse button: release first, then the stored hang-up callback.
        releaseAudioAndVoice()
        hangUpIncomingBack?.invoke()
    }

}
