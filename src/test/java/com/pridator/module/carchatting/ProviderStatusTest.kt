/*
 * Tests the provider's query and listener methods and how its windows follow the page and VR mode.
 * The provider is reached both by type and by route path and used interchangeably; each
 * ICallResponse answer is recorded as a short string in got, in arrival order, so each test
 * compares one list. ImServer plays the peer and its team invites, and a window's place is read
 * from its FrameLayout parameters.
 */
package com.pridator.module.carchatting

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.pridator.chat.server.ImServer
import com.pridator.launcher.host.HostActivity
import com.pridator.launcher.host.HostRun
import com.pridator.service.statusmanager.StatusDescriptor
import com.zhidao.carchattingprovider.ICallResponse
import com.zhidao.carchattingprovider.ICarsChattingProvider
import com.zhidao.carchattingprovider.MogoDriverInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProviderStatusTest : HostRun() {
    private val byPath get() = ARouter.getInstance().build("/callchat/provider").navigation() as ICarsChattingProvider
    private val got = mutableListOf<String>()
    private val answers = object : ICallResponse {
        override fun canCall(canCall: Boolean) { got += "canCall $canCall" }
        override fun addFriend(addFriend: Boolean) { got += "addFriend $addFriend" }
        override fun isFriend(friend: Boolean) { got += "isFriend $friend" }
        override fun isOnLine(onLine: Boolean, errorMsg: String?) { got += "isOnLine $onLine" }
        // userInfo arrives as JSON; only its userName is recorded.
        override fun userInfoCallBack(userInfo: String?, errorMsg: String?) { got += "userName " + Gson().fromJson(userInfo, Map::class.java)["userName"] }
        override fun invisibleUser(visible: Boolean) { got += "invisibleUser $visible" }
        // Keeps the text before ": " so errors compare by the method name they start with.
        override fun error(errInfo: String) { got += "error " + errInfo.substringBefore(": ") }
        override fun callWindowStatus(status: Boolean) { got += "callWindow $status" }
        override fun userWindowStatus(status: Boolean) { got += "userWindow $status" }
    }

    private fun window() = apis.windowManagerApi.shown.singleOrNull()
    /**
     * Width, height, left and top margin; a view whose parameters are not FrameLayout's throws
     * ClassCastException here.
     */
    private fun place(view: View) = (view.layoutParams as FrameLayout.LayoutParams).run { listOf(width, height, leftMargin, topMargin) }
    /**
     * getDimension gives float pixels; toInt truncates them to match the integer layout
     * parameters.
     */
    private fun dimens(vararg ids: Int) = ids.map { host.resources.getDimension(it).toInt() }
    private fun visible(id: Int) = window()!!.findViewById<View>(id).visibility == View.VISIBLE
    private fun card(sn: String) = provider.showUserWindow("t", MogoDriverInfo().also { it.sn = sn }, host).also { idle() }
    private fun called() {
        byPath.call(mapOf("sn" to peer.sn))
        idle()
    }
    private fun inCall() = called().also { ImServer.peerAnswers(peer.sn); idle() }
    /**
     * The peer invites this car, the invite appears as the top view manager's single view, and
     * tapping join enters the team.
     */
    private fun inTeam() {
        ImServer.peerInvites(peer.sn)
        idle()
        apis.topViewManager.shown.single().findViewById<View>(R.id.module_carchatting_iv_join).performClick()
        idle()
    }

    @Test
    fun queriesAnswerFromTheServersDataAndErrorsWithTheirPrefix() {
        provider.canCall("t", host, answers)
        byPath.addFriend("t", host, peer.sn, answers)
        // Idling after addFriend lets its answer arrive before those of the later queries.
        idle()
        provider.isFriend("t", host, peer.sn, answers)
        byPath.isOnLine("t", host, peer.sn, answers)
        provider.getUserInfo("t", host, peer.sn, answers)
        byPath.invisibleUser("t", host, answers)
        idle()
        assertEquals(listOf("canCall true", "addFriend true", "isFriend true", "isOnLine true", "userName 老张", "invisibleUser true"), got)

        got.clear()
        byPath.addFriend("t", host, "SN-NOBODY", answers)
        provider.isFriend("t", host, "SN-NOBODY", answers)
        byPath.isOnLine("t", host, "SN-NOBODY", answers)
        provider.getUserInfo("t", host, "SN-NOBODY", answers)
        // After disconnecting, canCall answers false rather than an error while invisibleUser
        // errors; an unknown sn makes each per-peer query error.
        ImServer.disconnect()
        provider.canCall("t", host, answers)
        byPath.invisibleUser("t", host, answers)
        idle()
        assertEquals(listOf("canCall false", "error addFriend", "error isFriend", "error isOnLine", "error getUserInfo", "error invisibleUser"), got)
    }

    @Test
    fun windowListenersHearShowAndHideUntilUnregistered() {
        provider.registerCallWindowStatusListener("t", host, answers)
        byPath.registerUserWindowStatusListener("t", host, answers)
        called()
        provider.canCall("t", host, answers)
        byPath.getUserInfo("t", host, "", answers)
        ImServer.peerRefuses(peer.sn)
        idle()
        card(peer.sn)
        provider.hideUserWindow("t", host, answers)
        idle()
        // Order: the call window opens, canCall says false while the call is pending, the refusal
        // closes the window, then the card shows and hides.
        val heard = listOf("callWindow true", "canCall false", "userName 老张", "callWindow false", "userWindow true", "userWindow false")
        assertEquals(heard, got)

        provider.unRegisterCallWindowStatusListener("t", host)
        byPath.unRegisterUserWindowStatusListener("t", host)
        called()
        ImServer.peerRefuses(peer.sn)
        card(peer.sn)
        provider.hideUserWindow("t", host, answers)
        idle()
        // Once unregistered, the same steps add nothing, since the only answers came from the
        // listeners.
        assertEquals(heard, got)
    }

    @Test
    fun mainPagePausedHidesAndResumedShowsTheMatchCallOrTeamView() {
        inCall()
        card(HostActivity.PEERS[1].sn)
        val card = ShadowDialog.getLatestDialog()
        controller.pause()
        idle()
        // Pausing hides the card and the call window and drops every voice command; resuming
        // restores three commands and the call view.
        assertFalse(card.isShowing)
        assertNull(window())
        assertTrue(voice.commands.isEmpty())
        controller.resume()
        idle()
        assertEquals(3, voice.commands.size)
        assertTrue(visible(R.id.module_carchatting_rl_call_view))

        ImServer.peerHangsUp(peer.sn)
        idle()
        controller.pause().resume()
        idle()
        // After the call ends, a pause and resume bring back the start-match window alone.
        assertEquals(listOf(listOf(host.getString(R.string.module_car_chat_start_match))), windows())

        inTeam()
        controller.pause().resume()
        idle()
        assertTrue(visible(R.id.module_carchatting_team_rl_view))
        // Counts on the five head ids being consecutive; two heads show, one per team member.
        assertEquals(2, (0..4).count { visible(R.id.module_carchatting_civ_head0 + it) })
    }

    @Test
    fun vrModeRebuildsTheShownCallingWindowInTheHawkEyeLayoutAndBack() {
        val head = { v: View -> v.findViewById<View>(R.id.module_carchatting_call_head).layoutParams.width }
        provider.registerCallWindowStatusListener("t", host, answers)
        inCall()
        val normal = window()!!
        apis.notifyStatus(StatusDescriptor.VR_MODE, true)
        idle()
        // VR mode rebuilds the window as a new view with a smaller head.
        assertNotSame(normal, window())
        assertTrue(head(window()!!) < head(normal))
        val hawkEye = dimens(R.dimen.module_call_chat_state_hawk_eye_width, R.dimen.module_call_chat_state_hawk_eye_height,
            R.dimen.module_call_chat_state_location_hawk_eye_x, R.dimen.module_call_chat_state_location_hawk_eye_y)
        assertEquals(hawkEye, place(window()!!))
        apis.notifyStatus(StatusDescriptor.VR_MODE, false)
        idle()
        assertEquals(dimens(R.dimen.module_call_chat_state_width, R.dimen.module_call_chat_state_height,
            R.dimen.module_call_chat_state_location_x, R.dimen.module_call_chat_state_location_y), place(window()!!))
        // Each rebuild hides then shows, so the call and two VR switches give true, false, true,
        // false, true.
        assertEquals(listOf(true, false, true, false, true).map { "callWindow $it" }, got)

        ImServer.peerHangsUp(peer.sn)
        idle()
        inTeam()
        apis.notifyStatus(StatusDescriptor.VR_MODE, true)
        idle()
        // The team view gets the hawk-eye place too and shows its member count.
        assertEquals(hawkEye, place(window()!!))
        assertEquals("2人", window()!!.findViewById<TextView>(R.id.module_carchatting_team_num).text)
    }
}
