/*
 * Connects the car-chat call state to the screen through one lazily created instance.
 * CallChatManager reports results back through the IBizCallChat.IBizCallBack overrides, and
 * VoiceUtil delivers spoken commands through the voice listener overrides. Both paths end in
 * showing or hiding the calling, incoming, user and vehicle-team windows, map markers, toasts and
 * spoken prompts. init must run first: it stores the context, resolves the service API through
 * ARouter, registers one status listener for main-page resume and VR mode, wires the calling
 * window's buttons and syncs the starting state. Several state fields are shared across calls:
 * currentUserInfo, teamMember and showCallWindowFromDefault, which blocks a second outside call
 * request until resetCallingView clears it.
 */
package com.pridator.module.carchatting.biz

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.chat.service.IMService
import com.pridator.chat.util.UserInfoHelper
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.eagle.core.utilcode.mogo.toast.TipToast
import com.pridator.module.carchatting.R
import com.pridator.module.carchatting.bean.UserInfo
import com.pridator.module.carchatting.card.CallChatConstant
import com.pridator.module.carchatting.util.AnalyticsUtil
import com.pridator.module.carchatting.util.INVOKE_TRACK_CHATTING
import com.pridator.module.carchatting.util.INVOKE_TRACK_MATCH_FAIL_CLOSE_CLICK
import com.pridator.module.carchatting.util.INVOKE_TRACK_MATCH_SHOW
import com.pridator.module.carchatting.util.INVOKE_TRACK_REFUSE
import com.pridator.module.carchatting.util.INVOKE_TRACK_REQUEST_CALL
import com.pridator.module.carchatting.util.INVOKE_TRACK_REQUEST_CALL_SHOW
import com.pridator.module.carchatting.util.LogUtil
import com.pridator.module.carchatting.util.MATCH_TYPE_MANUAL
import com.pridator.module.carchatting.util.MATCH_TYPE_VOICE
import com.pridator.module.carchatting.util.convertMapToDriverInfo
import com.pridator.module.carchatting.util.convertMapToUserInfo
import com.pridator.module.carchatting.util.parseTime
import com.pridator.module.carchatting.util.taskMainLaunch
import com.pridator.module.carchatting.view.CallingWindowManager
import com.pridator.module.carchatting.view.MapViewManager
import com.pridator.module.carchatting.view.TeamInvitationWindowManager
import com.pridator.module.carchatting.view.UserWindowManager
import com.pridator.module.carchatting.view.VehicleTeamFragment
import com.pridator.module.carchatting.voice.IVoiceCommandListener
import com.pridator.module.carchatting.voice.IVoiceIntentListener
import com.pridator.module.carchatting.voice.VoiceUtil
import com.pridator.service.IMogoServiceApis
import com.pridator.service.statusmanager.IMogoStatusChangedListener
import com.pridator.service.statusmanager.StatusDescriptor
import com.zhidao.carchattingprovider.MogoDriverInfo

import kotlin.LazyThreadSafetyMode

/**
 * Serves as the callback target for CallChatManager and for both voice listener interfaces. The
 * private constructor leaves the companion's callChatCenter as the only way to get an instance.
 */
class CallChatCenter private constructor() : IBizCallChat.IBizCallBack,
    IVoiceCommandListener, IVoiceIntentListener {

    companion object {
        /**
         * With SYNCHRONIZED mode, the first access from any thread builds the instance, and every
         * later access returns that same object.
         */
        val callChatCenter: CallChatCenter by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CallChatCenter()
        }
    }

    // 是否由其他模块发起的拨打请求打开了通话窗口
    private var showCallWindowFromDefault = false
    /**
     * Holds the peer of the current call, match or incoming call. showUserInfo, call, match,
     * invokeCallData, showIncomingCall and matchInvokeResult write it; startCall, refuseCall,
     * connectSuccess and the calling view read it. A successful matchInvokeResult may set it to
     * null.
     */
    private var currentUserInfo: UserInfo? = null

    /**
     * Holds the last list from vehicleTeamMemberChange. Page resume and VR mode replay it to the
     * team head view and map markers while a type-3 call is active.
     */
    private var teamMember: List<TeammateInfo>? = null
    private var serviceApi: IMogoServiceApis? = null
    private var context: Context? = null

    /**
     * Built together with the instance, before init has set context. It reports its results back
     * through the override methods below.
     */
    private val callChatManager = CallChatManager(this)

    /**
     * Order matters here. context must be set before initServiceApi and VoiceUtil.registerAll,
     * because both use context!!.
     */
    fun init(mContext: Context) {
        Logger.i("CALL_CHATTING", "init")
        this.context = mContext
        initServiceApi()
        TeamInvitationWindowManager.teamInvitationWindowManager.init(mContext)
        // Throws NullPointerException if the route did not resolve to an IMogoServiceApis. The
        // first lambda tracks a manual match with from 2, and the cancel button passes isTTS false,
        // so nothing is spoken.
        CallingWindowManager.callingWindowManager.init(
            mContext,
            serviceApi!!,
            { match(MATCH_TYPE_MANUAL, 2) },
            { cancelMatch(false) },
            { showVehicleTeamFragment() },
            { hangUp() },
            {

            })
        // Registers this instance as both the command listener and the intent listener. Each
        // main-page resume registers it again.
        VoiceUtil.registerAll(context!!, this, this)
        // Loads the peer info and starts the call timer so the window reflects the current state
        // from the start.
        syncInitStatus()
    }

    /**
     * 通语模块状态监听
     */
    private fun initServiceApi() {
        Logger.i("CALL_CHATTING", "initServiceApi Launch IMService")
        // Uses context!!, so it throws if context is unset; init assigns context before calling
        // this.
        IMService.launchService(context!!)
        Logger.i("CALL_CHATTING", "initServiceApi IMogoServiceApis")
        // The navigation result is kept only when it implements IMogoServiceApis. Otherwise
        // serviceApi stays null and the safe calls below skip both registrations.
        val any = ARouter.getInstance().build("/mogoservice/apis").navigation()
        if (any is IMogoServiceApis) {
            serviceApi = any
        }
        // The same listener object is registered for two descriptors under one module key.
        // onDestroy unregisters with exactly these three values.
        serviceApi?.statusManagerApi?.registerStatusChangedListener(
            CallChatConstant.MODULE_NAME,
            StatusDescriptor.MAIN_PAGE_RESUME,
            statusChangedListener
        )

        serviceApi?.statusManagerApi?.registerStatusChangedListener(
            CallChatConstant.MODULE_NAME,
            StatusDescriptor.VR_MODE,
            statusChangedListener
        )
    }

    /**
     * 负责通语模块回到前台后，前台控件状态的处理
     */
    private val statusChangedListener = object : IMogoStatusChangedListener {

        // A resume (status true) re-registers voice, resyncs, and then picks one view: the team
        // view for an active type-3 call, the init view when the manager is idle, or otherwise
        // whatever syncCallViewStatus chooses. A pause (status false) unregisters voice and hides
        // the windows.
        override fun onStatusChanged(descriptor: StatusDescriptor?, status: Boolean) {
            Logger.i(
               "CALL_CHATTING", "IMogoStatusChangedListener " +
                        "status : $status " +
                        " descriptor : $descriptor"
            )

            when (descriptor) {
                StatusDescriptor.MAIN_PAGE_RESUME -> {
                    if (status) {
                        VoiceUtil.registerAll(context!!, this@CallChatCenter, this@CallChatCenter)
                        syncInitStatus()
                        Logger.i(
                           "CALL_CHATTING", "MAIN_PAGE_RESUME callType: ${UserInfoHelper.getCurrentCallType()}" +
                                    " , status : ${callChatManager.isCalling()}"
                        )
                        // Only call type 3 combined with an active call takes the vehicle-team
                        // branch. Any other type falls through to the idle and sync checks.
                        if (UserInfoHelper.getCurrentCallType() == 3) {
                            if (callChatManager.isCalling()) {
                                // callWindowShowCallBack fires only while the calling window is
                                // not yet shown, so it must run before the team view appears.
                                // Otherwise the listener would not hear about the change.
                                callWindowShowCallBack()
                                CallingWindowManager.callingWindowManager.showVehicleTeamView()
                                CallingWindowManager.callingWindowManager.updateVehicleTeamHeadView(
                                    teamMember
                                )
                                // Uses the cached teamMember, because no fresh member list arrives
                                // on resume.
                                MapViewManager.mapViewManager.updateTeamMarker(context!!, teamMember)
                                return@onStatusChanged
                            }

                        }
                        // An idle manager only needs the init view, so the sync step is skipped.
                        if (callChatManager.isInit()) {
                            CallingWindowManager.callingWindowManager.showInitView()
                            return@onStatusChanged
                        }
                        syncCallViewStatus()
                    } else {
                        // Mirrors the registerAll done on resume, so voice commands are not
                        // handled while the page is paused.
                        VoiceUtil.unregisterAll(context!!, this@CallChatCenter)
                        onPause()
                    }
                }
                StatusDescriptor.VR_MODE -> {

                    Logger.i("CALL_CHATTING", "VR_MODE callType: ${UserInfoHelper.getCurrentCallType()}" +
                            " , status : ${callChatManager.isCalling()}")
                    // VR mode changes are handled the same way whether status is true or false.
                    updateCallingWindowInVRMode()
                }
                else -> {}
            }
        }
    }

    /**
     * Acts only while the calling window is visible. It first resets the VR-mode view, then hides
     * and shows the window again so the listener hears false and then true. For a type-3 call in
     * progress the team view is rebuilt; otherwise the calling view is hidden and redrawn by
     * syncCallViewStatus.
     */
    private fun updateCallingWindowInVRMode() {
        CallingWindowManager.callingWindowManager.resetVRModeView()
        if (CallingWindowManager.callingWindowManager.isCallingWindowShow()) {
            if (UserInfoHelper.getCurrentCallType() == 3
                && callChatManager.isCalling()
            ) {
                // callWindowHideCallBack notifies only while isCallingWindowShow() is still true,
                // so it runs before the view is hidden.
                callWindowHideCallBack()
                CallingWindowManager.callingWindowManager.hideVehicleTeamView()
                callWindowShowCallBack()
                CallingWindowManager.callingWindowManager.showVehicleTeamView()
                CallingWindowManager.callingWindowManager.updateVehicleTeamHeadView(teamMember)
                MapViewManager.mapViewManager.updateTeamMarker(context!!, teamMember)
            } else {
                callWindowHideCallBack()
                CallingWindowManager.callingWindowManager.hideCallingView()
                syncCallViewStatus()
            }
        }

    }

    /**
     * 注册通语窗口状态监听
     */
    private var callWindowStatusListener: ((Boolean) -> Unit)? = null

    /**
     * Only one listener is held at a time; registering again replaces the previous one.
     */
    fun registerCallWindowStatusListener(callWindowStatusListener: (Boolean) -> Unit) {
        this.callWindowStatusListener = callWindowStatusListener
    }

    fun unRegisterCallWindowStatusListener() {
        this.callWindowStatusListener = null
    }


    /**
     * 其他模块申请点击打电话给司乘联
     */
    fun invokeCall(userData: String) {
        Logger.d("CALL_CHATTING", "其他模块来请求打电话给某人: $userData")
        // A request that arrives while an outside request already holds the call window is refused
        // with a toast. The flag is cleared only by resetCallingView.
        if (showCallWindowFromDefault) {
            toast(R.string.module_car_chat_can_not_call)
            return
        }
        showCallWindowFromDefault = true
        handleCallInvokeData(userData)
    }


    private var userWindowStatusListener: ((Boolean) -> Unit)? = null

    /**
     * Only one listener is held at a time; a new registration replaces the old one.
     */
    fun registerUserWindowStatusListener(userWindowStatusListener: (Boolean) -> Unit) {
        this.userWindowStatusListener = userWindowStatusListener
    }

    fun unRegisterUserWindowStatusListener() {
        this.userWindowStatusListener = null
    }


    // 展示用户信息界面
    fun showUserWindow(mogoDriverInfo: MogoDriverInfo) {
        // Forwards each visibility change of the user window to whichever listener is registered
        // at that moment.
        UserWindowManager.userWindowManager.showUserView(mogoDriverInfo) {
            this.userWindowStatusListener?.invoke(it)
        }
    }

    // 隐藏用户信息界面
    fun hideUserWindow(
        onError: ((msg: String) -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ) {
        // onError fires only when the window was already hidden, while onFinish runs in both
        // cases.
        if (UserWindowManager.userWindowManager.isUserWindowShow()) {
            UserWindowManager.userWindowManager.hideUserView()
        } else {
            onError?.invoke("user window already hide, please don't repeat call")
        }
        onFinish?.invoke()
    }


    /**
     * 更新拨打状态
     */
    fun updateUserCallStatus(status: (Boolean) -> Unit) {
        // Reports false while an outside request holds the call window, even when the manager
        // itself allows a call.
        status.invoke(callChatManager.canCall() && !showCallWindowFromDefault)
    }

    /**
     * 获取用户的热心指数
     * @param sn String
     */
    fun getUserEnthusiasmIndex(sn: String) {
        // On success the enthusiasm index goes to the user window; a failure is only logged.
        callChatManager.getEnthusiasmIndex(sn, {
            UserWindowManager.userWindowManager.updateUserEnthusiasmIndex(it)
        }, {
            Logger.i("CALL_CHATTING", "获取用户热心指数失败  msg : $it")
        })
    }


    fun getUserInfo(sn: String) {
        callChatManager.getUserInfo(sn, {
            // The JSON is parsed into a map of strings and converted to driver info for the user
            // window.
            val userInfoMap = Gson().fromJson(it, Map::class.java) as Map<String, String?>
            UserWindowManager.userWindowManager.updateUserInfo(convertMapToDriverInfo(userInfoMap))
        }, {
            Logger.i("CALL_CHATTING", it)
        })
    }


    /**
     * 所有的控件事件，触屏或者语音，最后都走都这里来
     */
    private fun match(matchType: Int, from: Int = 1) {
        // Tracks the match with source 2. from defaults to 1 for the voice path, and the calling
        // window's button passes 2.
        LogUtil.i("CALL_CHATTING", "startMatch")
        AnalyticsUtil.track(
            INVOKE_TRACK_MATCH_SHOW, mutableMapOf(
                "matchatype" to matchType,
                "source" to 2,
                "from" to from
            )
        )
        // The manager's outcome comes back through matchInvokeResult and match(userInfo).
        callChatManager.match()
    }

    /**
     * 取消匹配
     */
    private fun cancelMatch(isTTS: Boolean = true) {
        // The two checks are independent. While matching, the manager's match is cancelled; after
        // a failed match, only the close is tracked. Both cases return to the default view. isTTS
        // maps to the tracked type: the voice default true gives type 1, and the window button's
        // false gives type 2.
        LogUtil.i("CALL_CHATTING", "cancelMatch cardStatus : ${callChatManager.getStatusName()}")
        if (callChatManager.isMatching()) {
            LogUtil.i("CALL_CHATTING", "CARD_MATCHING cancelMatch")
            callChatManager.cancelMatch()
            cancelMatchToDefault(isTTS)
        }
        if (callChatManager.isMatchFailed()) {
            LogUtil.i("CALL_CHATTING", "CARD_MATCH_FAILED matchFailed")
            val type = if (isTTS) 1 else 2
            AnalyticsUtil.track(
                INVOKE_TRACK_MATCH_FAIL_CLOSE_CLICK, hashMapOf(
                    "type" to type
                )
            )
            cancelMatchToDefault(isTTS)
        }
    }

    /**
     * 显示自由组队界面
     */
    private fun showVehicleTeamFragment() {
        // activity and containerId are both set by initVehicleTeamContainer. Before that call,
        // activity is null and this returns without doing anything.
        LogUtil.i("CALL_CHATTING", "showVehicleTeamFragment")
        val fragmentManager: FragmentManager = activity?.supportFragmentManager ?: return
        val fragmentTransaction: FragmentTransaction =
            fragmentManager.beginTransaction() ?: return
        val fragment: Fragment =
            VehicleTeamFragment.newInstance()
        // Uses the class's simple name as the tag so that closeVehicleTeamFragment can find the
        // fragment. commitNowAllowingStateLoss runs at once, even after the state has been saved.
        fragmentTransaction.replace(
            containerId!!,
            fragment,
            VehicleTeamFragment::class.java.simpleName
        )?.commitNowAllowingStateLoss()
    }

    fun closeVehicleTeamFragment() {
        // Does nothing when no activity is set or no fragment with that tag is attached.
        activity?.let {
            val fragmentManager: FragmentManager = it.supportFragmentManager
            val fragment: Fragment? =
                fragmentManager.findFragmentByTag(VehicleTeamFragment::class.java.simpleName)
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * 取消匹配后返回到启动页面的默认状态
     */
    private fun cancelMatchToDefault(isTTS: Boolean) {
        LogUtil.i("CALL_CHATTING", "cancelMatchToDefault ---> cardStatus : ${callChatManager.getStatusName()}")
        // Speaks the cancel prompt only when isTTS is true, then lets refreshViewByType choose the
        // view from the manager's new status.
        if (isTTS) {
            speakContent(context!!.getString(R.string.module_car_chat_already_cancel))
        }
        refreshViewByType()
    }


    /**
     * 语音开始匹配回调
     */
    override fun onVoiceStartMatch() {
        // Leaves from at its default of 1 to mark the voice source.
        match(MATCH_TYPE_VOICE)
    }

    /**
     * 语音取消打电话回调
     */
    override fun onVoiceCancelCall() {
        Logger.d("CALL_CHATTING", "语音 收到取消打电话指令====callStatus: ${callChatManager.getStatusName()}")
        // Acts only in the ready-calling state. refuseCall shows the hang-up toast and resets the
        // view, and then the cancel prompt is spoken.
        if (callChatManager.isReadyCalling()) {
            refuseCall()
            speakContent(context!!.resources.getString(R.string.module_car_chat_already_cancel))
        }
    }

    /**
     * 语音取消匹配回调
     */
    override fun onVoiceCancelMatch(isTTS: Boolean) {
        cancelMatch(isTTS)
    }

    private fun speakContent(content: String) {
        // Passes this instance as the voice listener for the spoken content.
        VoiceUtil.speak(content, context!!, this)
    }

    /**
     * 仅在空闲状态下处理拨打请求
     */
    private fun handleCallInvokeData(userData: String) {
        Logger.d("CALL_CHATTING", "handleCallInvokeData Thread: ${Thread.currentThread()}")
        // Only an idle manager accepts the request; in any other state the user gets the
        // cannot-call toast.
        if (callChatManager.isInit()) {
            callChatManager.invokeCallData(userData)
        } else {
            toast(R.string.module_car_chat_can_not_call)
        }
    }

    /**
     * 同步启动页面UI状态，比如后台拨打电话
     */
    private fun syncCallViewStatus() {
        Logger.d("CALL_CHATTING", "syncCallingStatus callStatus : ${callChatManager.getStatusName()}")
        // Any active state (calling, ready to call or matching) shows the launcher calling view.
        // Idle or failed states leave the view as it is.
        if (callChatManager.isCalling() ||
            callChatManager.isReadyCalling() ||
            callChatManager.isMatching()
        ) {
            showLauncherCallingView()
        }
    }

    /**
     * 初始化页面状态
     */
    private fun syncInitStatus() {

        // Skips the peer-info fetch for call type 3. Timer ticks are moved to the main thread with
        // taskMainLaunch and formatted by parseTime before the window is updated.
        if (UserInfoHelper.getCurrentCallType() != 3) {
            callChatManager.getUserInfoForCall()
        }
        callChatManager.syncCallTimer {
            taskMainLaunch {
                Logger.d("CALL_CHATTING", "syncCallTimer ---> $it")
                CallingWindowManager.callingWindowManager.updateTimer(
                    parseTime(it)
                )
            }
        }
    }


    /**
     * 当前正在呼叫的用户信息
     */
    override fun showUserInfo(userInfo: String?) {
        userInfo?.let {
            // A null userInfo is ignored. For call type 3 the parsed info is stored but the view
            // is not synced.
            val userInfoMap = Gson().fromJson(it, Map::class.java) as Map<String, String?>
            currentUserInfo = convertMapToUserInfo(userInfoMap)
            if (UserInfoHelper.getCurrentCallType() == 3) {
                return
            }
            syncCallViewStatus()
        }
    }

    override fun toastMsg(msgId: Int) {
        toast(msgId)
    }

    /**
     * 显示通话前通话页面
     */
    private fun showReadyToCallView() {
        Logger.d("CALL_CHATTING", "showCallingView callStatus : ${callChatManager.getStatusName()}")
        // Does nothing during an active call, so the in-call view is not replaced by the ready
        // view.
        if (!callChatManager.isCalling()) {
            showLauncherCallingView()
        }
    }


    /**
     * 显示通话中界面
     */
    @Synchronized
    private fun showLauncherCallingView() {
        Logger.d("CALL_CHATTING", "showLauncherCallingView : onlineCarPanelApi hidePanel")
        if (!showCallWindowFromDefault) {
            Logger.d("CALL_CHATTING", "showLauncherCallingView : 接听电话,隐藏用户信息窗口")
            hideUserWindow()
        }
        callWindowShowCallBack()
        if (callChatManager.isMatching()) {
            CallingWindowManager.callingWindowManager.showMatchingView()
        } else {
            CallingWindowManager.callingWindowManager.showCallingView(currentUserInfo) {
                //点击挂断按钮
                if (callChatManager.isCalling()) {
                    toast(R.string.module_car_chat_call_hangup)
                    hangUp()
                }
                //点击拒绝按钮
                if (callChatManager.isReadyCalling() || callChatManager.isInit()) {
                    refuseCall()
                }
            }
        }
    }

    /**
     * 隐藏通话中界面
     */
    @Synchronized
    private fun hideLauncherCallingView() {

        // Notifies the listener while the window is still shown, then hides both the calling view
        // and the incoming view.
        callWindowHideCallBack()
        CallingWindowManager.callingWindowManager.hideCallingView()
        CallingWindowManager.callingWindowManager.hideIncomingView()
    }

    private fun callWindowShowCallBack() {
        // Fires only on the change from hidden to shown, so repeated calls while the window is
        // already visible do not notify twice.
        if (!CallingWindowManager.callingWindowManager.isCallingWindowShow()) {
            Logger.d("CALL_CHATTING", "callWindowStatusListener invoke true")
            callWindowStatusListener?.invoke(true)
        }
    }

    private fun callWindowHideCallBack() {
        if (CallingWindowManager.callingWindowManager.isCallingWindowShow()) {
            Logger.d("CALL_CHATTING", "callWindowStatusListener invoke false")
            callWindowStatusListener?.invoke(false)
        }
    }

    /**
     * 页面初始化
     */
    override fun callTypeInit() {
        // Picks the view from the manager's current status, just like the other refresh paths.
        refreshViewByType()
    }

    override fun answerCall() {
        Logger.d("CALL_CHATTING", "answerCall")
        // Window work is posted to the main thread with taskMainLaunch. The incoming view is
        // hidden first, then the in-call view is shown.
        taskMainLaunch {
            CallingWindowManager.callingWindowManager.hideIncomingView()
            showLauncherCallingView()
        }
    }

    override fun answerCallError(errorMsg: String) {
        Logger.d("CALL_CHATTING", "answerCallError")
        taskMainLaunch {
            TipToast.shortTip(errorMsg)
        }
    }


    /**
     * 拨打电话成功
     */
    override fun call(userInfo: UserInfo?) {
        Logger.d("CALL_CHATTING", "call===userInfo: $userInfo")
        // A null userInfo keeps the previous peer, so the map and view still use the earlier info.
        if (userInfo != null) {
            currentUserInfo = userInfo
        }
        Logger.d("CALL_CHATTING", "call===currentUserInfo: $currentUserInfo")
        connectSuccess()
    }

    /**
     * 拨打电话
     */
    override fun invokeCallData(userInfo: UserInfo?) {
        // A missing sn or the device's own sn rejects the call and resets the view, which also
        // clears showCallWindowFromDefault. A null userInfo skips these checks and continues with
        // the previous currentUserInfo.
        userInfo?.let {
            Logger.d("CALL_CHATTING", "invokeCallData===$it")
            currentUserInfo = it
            currentUserInfo?.let { info ->
                if (info.sn == null) {
                    //电话拨打失败
                    toast(R.string.module_car_chat_error_call_test)
                    resetCallingView()
                    return
                }
                if (info.sn == MoGoAiCloudClientConfig.getInstance().sn) {
                    toast(R.string.module_car_chat_self_error)
                    resetCallingView()
                    return
                }
            }
        }

        Logger.d("CALL_CHATTING", "currentUserInfo: $currentUserInfo")


        // After the checks pass, the request is tracked, the call is started, and the ready and
        // sync views are updated in that order.
        AnalyticsUtil.track(INVOKE_TRACK_REQUEST_CALL_SHOW)
        startCall()
        showReadyToCallView()
        syncCallViewStatus()
    }


    /**
     * 网络请求拨打电话
     */
    private fun startCall() {
        AnalyticsUtil.track(
            INVOKE_TRACK_REQUEST_CALL, mutableMapOf(
                "type" to 1,
                "source" to 2
            )
        )
        // When no peer is known, only a toast is shown and the manager is not called.
        if (currentUserInfo != null) {
            callChatManager.callToSomeone(currentUserInfo!!.sn)
        } else {
            toast(R.string.module_car_chat_user_info_null)
        }
    }

    /**
     * The first matching branch wins, and ready-calling is checked first. For example, a matching
     * status goes to syncCallViewStatus, which shows the matching view. A failed match or any
     * other status leaves the view unchanged.
     */
    private fun refreshViewByType() {
        Logger.d("CALL_CHATTING", "refreshViewByType===${callChatManager.getStatusName()}")
        when {
            //更新通话状态
            callChatManager.isReadyCalling() -> showReadyToCallView()
            //更新通话状态
            callChatManager.isCalling() || callChatManager.isMatching() -> syncCallViewStatus()
            // 状态回归：恢复默认
            callChatManager.isInit() -> resetCallingView()
        }
    }


    /**
     * Clears the outside-request flag so invokeCall accepts new requests. It then hides the
     * calling and incoming views and resets the map markers.
     */
    private fun resetCallingView() {
        showCallWindowFromDefault = false
        hideLauncherCallingView()
        MapViewManager.mapViewManager.resetMarkerStatus(serviceApi)
    }

    /**
     * Shows the manager's message and returns to the default view.
     */
    override fun callInvokeError(msg: String) {
        TipToast.shortTip(msg)
        resetCallingView()
    }

    /**
     * 来电信息
     */
    override fun showIncomingCall(userInfo: UserInfo) {
        Logger.d("CALL_CHATTING", "showIncomingCall===userInfo: $userInfo")
        currentUserInfo = userInfo
        // Counts as busy when a call is active or the incoming window is already up; a busy state
        // refuses the new caller by its own sn. currentUserInfo is overwritten before this check,
        // and the answer and refuse lambdas read it only when clicked.
        if ((callChatManager.isCalling() ||
                    CallingWindowManager.callingWindowManager.isIncomingWindowShow()).not()
        ) {
            com.pridator.chat.util.LogUtil.log("CALL_CHATTING", "有人打来电话，准备显示 房间号---> ${UserInfoHelper.getCurrentRoomId()} , 用户---> ${currentUserInfo!!.sn}")
            CallingWindowManager.callingWindowManager.showIncomingView({
                callChatManager.answerInvoke(currentUserInfo!!.sn)
            }, {
                refuseCall(currentUserInfo!!.sn)
            })
        } else {
            com.pridator.chat.util.LogUtil.log("CALL_CHATTING", "已在通话进程中，准备拒绝他 ---> ")
            refuseCall(userInfo.sn)
        }
    }

    /**
     * 匹配成功
     */
    override fun match(userInfo: UserInfo) {
        // A successful match follows the same path as a connected call.
        Logger.d("CALL_CHATTING", "match===userInfo: $userInfo")
        currentUserInfo = userInfo
        connectSuccess()
    }

    /**
     * 匹配前的回调
     */
    override fun matchInvokeResult(
        invokeResult: Boolean,
        userInfo: UserInfo?,
        errorMsg: String
    ) {
        Logger.d(
            "CALL_CHATTING", "matchInvokeResult===$invokeResult" +
                    ",  msg: $errorMsg" +
                    ", callStatus: ${callChatManager.getStatusName()}"
        )
        // On failure the message is shown and currentUserInfo is left unchanged. Both cases then
        // refresh the view.
        if (invokeResult) {
            currentUserInfo = userInfo
        } else {
            TipToast.shortTip(errorMsg)
        }

        refreshViewByType()
    }


    /**
     * 车队邀请加入的回调
     */
    override fun vehicleTeamInviteResult(invite: Boolean) {
        Logger.d("CALL_CHATTING", "vehicleTeamInviteResult===$invite")
        // A refusal because the user is already in the team is both shown and spoken; a successful
        // invite is only shown.
        if (invite) {
            toast(R.string.module_car_chat_team_invited)

        } else {
            toast(R.string.module_car_chat_in_the_team)
            speakContent(context!!.getString(R.string.module_car_chat_in_the_team))
        }

    }

    /**
     * 接受到车队邀请
     */
    override fun receiverVehicleTeamInvitation(userInfo: UserInfo) {
        Logger.d("CALL_CHATTING", "receiverVehicleTeamInvitation：$userInfo")
        TeamInvitationWindowManager.teamInvitationWindowManager.showTeamInvitationView(userInfo)
    }

    /**
     * 加入车队成功
     */
    override fun vehicleTeamEnterRoom() {
        // Speaks the joined prompt and notifies the listener before the team view appears, because
        // callWindowShowCallBack checks that the window is not yet visible.
        Logger.d("CALL_CHATTING", "vehicleTeamEnterRoom")
        speakContent(context!!.getString(R.string.module_car_chat_joined_team))
        callWindowShowCallBack()
        CallingWindowManager.callingWindowManager.showVehicleTeamView()
    }

    override fun joinVehicleTeamInvokeSuccess() {
        Logger.d("CALL_CHATTING", " joinVehicleTeamInvokeSuccess")
    }

    override fun joinVehicleTeamInvokeError(msg: String) {
        Logger.d("CALL_CHATTING", " joinVehicleTeamInvokeError:$msg")
    }

    override fun vehicleTeamMemberChange(teamMember: List<TeammateInfo>?) {
        // Any exception, including the one from context!! before init, is logged instead of being
        // thrown. The member list is cached before the views are updated.
        try {
            Logger.d(
                "CALL_CHATTING",
                "vehicleTeamMemberChange:${teamMember?.size}:${teamMember.toString()}"
            )
            this.teamMember = teamMember
            CallingWindowManager.callingWindowManager.updateVehicleTeamHeadView(teamMember)
            MapViewManager.mapViewManager.updateTeamMarker(context!!, teamMember)
        } catch (e: Exception) {
            Logger.d("CALL_CHATTING", "vehicleTeamMemberChangeException:$e")
        }
    }

    /**
     * 挂断回调
     */
    override fun callHangUp(hangUp: Boolean) {
        Logger.d("CALL_CHATTING", "hangUp===$hangUp")
        // A successful hang-up resets to the default view; a failure only shows a toast.
        if (hangUp) {
            resetCallingView()
        } else {
            toast(R.string.module_car_chat_hangup_fail)
        }

    }

    /**
     * 挂断回调
     */
    override fun vehicleTeamHangUp(hangUp: Boolean) {
        Logger.d("CALL_CHATTING", "vehicleTeamHangUp===$hangUp")
        // The hide notification runs while the window is still visible. Then the team view and
        // fragment are removed and the default view is restored. A false value does nothing.
        if (hangUp) {
            callWindowHideCallBack()
            CallingWindowManager.callingWindowManager.hideVehicleTeamView()
            closeVehicleTeamFragment()
            resetCallingView()
        }
    }


    /**
     * 拒接回调
     */
    override fun callRefuse(refuse: Boolean) {
        Logger.d("CALL_CHATTING", "callRefuse===$refuse")
        // A call refused while busy leaves the active call's window alone.
        if (refuse && !callChatManager.isCalling()) {
            resetCallingView()
        }
    }

    /**
     * 拒接回调
     */
    override fun vehicleTeamRefuse(refuse: Boolean) {
        Logger.d("CALL_CHATTING", "vehicleTeamRefuse===$refuse")
    }

    private fun hangUp() {
        AnalyticsUtil.track(INVOKE_TRACK_REFUSE)
        // Hangs up using this device's own sn.
        callChatManager.hangUp(MoGoAiCloudClientConfig.getInstance().sn)
    }

    /**
     * 主动拒绝
     */
    private fun refuseCall() {
        // Resets the view before telling the manager. When no peer is known, the device's own sn
        // is used instead.
        AnalyticsUtil.track(INVOKE_TRACK_REFUSE)
        toast(R.string.module_car_chat_call_hangup)
        resetCallingView()
        callChatManager.refuseCall(currentUserInfo?.sn ?: MoGoAiCloudClientConfig.getInstance().sn)
    }

    /**
     * The error text is not shown; only the default view is restored.
     */
    override fun showError(errInfo: String) {
        resetCallingView()
    }

    /**
     * 通话进程
     */
    private fun connectSuccess() {
        // Hides any pending team invitation, then centers the map on the peer's position and head
        // image. Null fields are passed through as null.
        TeamInvitationWindowManager.teamInvitationWindowManager.hideTeamInvitationView()
        AnalyticsUtil.track(INVOKE_TRACK_CHATTING)
        MapViewManager.mapViewManager.showLocationOnMap(
            context!!, serviceApi,
            currentUserInfo?.lat?.toDouble(),
            currentUserInfo?.lon?.toDouble(),
            currentUserInfo?.userHead
        )
        // Then lets the manager's new status choose between the ready view, the calling view and
        // the default view.
        refreshViewByType()
    }


    private fun toast(msgId: Int) {
        // Does nothing when context is unset, for example after onDestroy.
        context?.let { TipToast.shortTip(it.resources.getString(msgId)) }
    }


    private var flag: String? = null
    /**
     * The container id and host activity for the vehicle-team fragment. Both are set together by
     * initVehicleTeamContainer and cleared by onDestroy.
     */
    private var containerId: Int? = null
    private var activity: FragmentActivity? = null

    /**
     * Must be called before showVehicleTeamFragment can place the fragment.
     */
    fun initVehicleTeamContainer(
        flag: String,
        containerId: Int,
        activity: FragmentActivity
    ) {
        this.flag = flag
        this.containerId = containerId
        this.activity = activity
    }


    fun inviteJoinVehicleTeam(sn: String) {
        Logger.i("CALL_CHATTING", "isCalling():${callChatManager.isCalling()},currentCallType:${UserInfoHelper.getCurrentCallType()}")
        // Invites are blocked during a regular call but allowed during a type-3 call.
        if (callChatManager.isCalling() && UserInfoHelper.getCurrentCallType() != 3) {
            toast(R.string.module_car_chat_in_call)
            return
        }
        callChatManager.inviteJoinVehicleTeam(sn)
    }

    /**
     * Ends any ready-calling state or match in progress (without speaking) before asking the
     * manager to join the sender's team.
     */
    fun joinVehicleTeam(snSender: String) {
        //取消匹配，挂断电话
        if (callChatManager.isReadyCalling()) {
            refuseCall()
        }
        if (callChatManager.isMatching()) {
            cancelMatch(false)
        }
        callChatManager.joinVehicleTeam(snSender)
    }

    fun refuseCall(snSender: String) {
        // Unlike the private refuseCall, this tells the manager only; it leaves the views and
        // analytics untouched.
        callChatManager.refuseCall(snSender)
    }


    /**
     * Hides the user window and notifies the listener while the calling window is still shown. It
     * then removes either the team fragment and team view or the calling view, and finally resets
     * the window's state.
     */
    private fun onPause() {

        Logger.i(
           "CALL_CHATTING", "onPause currentCallType : ${
                UserInfoHelper.getCurrentCallType()} , " +
                    "status: ${callChatManager.isCalling()}"
        )

        UserWindowManager.userWindowManager.hideUserView()
        callWindowHideCallBack()
        if (UserInfoHelper.getCurrentCallType() == 3
            && callChatManager.isCalling()
        ) {
            closeVehicleTeamFragment()
            CallingWindowManager.callingWindowManager.hideVehicleTeamView()

        } else {
            CallingWindowManager.callingWindowManager.hideCallingView()
        }
        CallingWindowManager.callingWindowManager.resetStatus()
    }

    /**
     * Unregisters with the same key and listener used at registration. Once context is cleared,
     * methods that use context!! throw until init runs again. The voice listeners that init
     * registered are dropped first, while context is still set.
     */
    fun onDestroy() {
        context?.let { VoiceUtil.unregisterAll(it, this) }
        serviceApi?.statusManagerApi?.unregisterStatusChangedListener(
            CallChatConstant.MODULE_NAME,
            StatusDescriptor.MAIN_PAGE_RESUME,
            statusChangedListener
        )

        serviceApi?.statusManagerApi?.unregisterStatusChangedListener(
            CallChatConstant.MODULE_NAME,
            StatusDescriptor.VR_MODE,
            statusChangedListener
        )
        TeamInvitationWindowManager.teamInvitationWindowManager.onDestroy()
        // After these fields are cleared, showVehicleTeamFragment and closeVehicleTeamFragment do
        // nothing until initVehicleTeamContainer runs again.
        flag = null
        containerId = null
        activity = null
        context = null
    }
}
