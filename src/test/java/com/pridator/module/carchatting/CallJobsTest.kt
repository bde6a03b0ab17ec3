/*
 * Tests one-to-one calls end to end: calls enter through the provider, ImServer plays the peer,
 * and the checks read the shown windows as the texts a driver sees, the CallTypeManager status and
 * what ImServer recorded. That status and ImServer are singletons, so each test ends with the peer
 * hanging up or refusing.
 */
package com.pridator.module.carchatting

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.chat.callcenter.CallTypeManager
import com.pridator.chat.callcenter.IMType
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.server.ImServer
import com.pridator.chat.service.InvokeDataProxy
import com.pridator.chat.util.MediaController
import com.pridator.chat.voice.IMVoiceClient
import com.pridator.eagle.core.data.map.MogoLatLng
import com.pridator.launcher.host.HostActivity.Companion.PEERS
import com.pridator.launcher.host.HostRun
import com.pridator.module.carchatting.R.id.*
import com.pridator.module.carchatting.view.MapViewManager.Companion.CALLING
import com.zhidao.carchattingprovider.ICallProviderResponse
import com.zhidao.carchattingprovider.ICarsChattingProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallJobsTest : HostRun() {
    /**
     * The sn the tests expect for this car: rings name it as caller, rooms list it, and calling it
     * gives the self-error toast.
     */
    private val self = "SN-SELF-0001"
    private val status get() = CallTypeManager.callTypeManager.callStatus
    private val markers get() = apis.mapServiceApi.markers
    private fun s(id: Int) = host.getString(id)
    /**
     * Expected texts of the call window in order; the time slot holds the waiting text before the
     * peer answers and the elapsed time after.
     */
    private fun callView(time: String = s(R.string.module_car_chat_matching_wait)) =
        listOf("云平台", time, s(R.string.module_car_chat_hang_up))
    private fun noCallView() = assertTrue(windows().none { "云平台" in it })

    private fun call(sns: Sns = peer) {
        // Looks the provider up by its route path, where HostRun.provider finds it by type.
        val provider = ARouter.getInstance().build("/callchat/provider").navigation() as ICarsChattingProvider
        // orEmpty turns null fields into empty strings, so every value passed is non-null.
        provider.call(InvokeDataProxy.convertSnsToInvokeMap(sns).mapValues { it.value.orEmpty() })
        idle()
    }

    /**
     * The peer calls this car; the assertion fails if ImServer does not accept the call.
     */
    private fun ring(sns: Sns = peer) = assertTrue(ImServer.peerCalls(sns.sn)).also { idle() }

    private fun view(id: Int) = apis.windowManagerApi.shown.firstNotNullOf { it.findViewById<View>(id) }

    private fun click(id: Int) = view(id).performClick().also { idle() }

    /** What the call-window listener of another module hears. */
    private fun callWindowStatuses() = mutableListOf<Boolean>().also { heard ->
        provider.registerCallWindowStatusListener("t", host,
            object : ICallProviderResponse { override fun callWindowStatus(status: Boolean) { heard += status } })
    }

    /** The peer leaves whatever call is left, so the module's singletons start the next test idle. */
    @After
    fun peerLeaves() {
        // The refusal is tried only when peerHangsUp returns false.
        ImServer.peerHangsUp(peer.sn) || ImServer.peerRefuses(peer.sn)
        idle()
    }

    @Test
    fun callShowsTheReadyToCallWindowAndRingsThePeer() {
        val heard = callWindowStatuses()
        call()
        assertEquals(listOf(callView()), windows())
        assertEquals(listOf(true), heard)
        assertEquals(listOf(ImServer.Ring(self, peer.sn, 1)), ImServer.rings)
        assertEquals(IMType.READY_CALLING, status)
        val events = apis.analyticsApi.events.map { it.first }
        assertTrue(events.containsAll(listOf("carchat_requestcall_card_show", "carchat_cardetail_click")))
    }

    @Test
    fun callMistakesGiveTheirToast() {
        call(Sns(self))
        assertEquals(s(R.string.module_car_chat_self_error), toast())
        noCallView()
        // A peer set offline gives the offline toast; neither this nor calling oneself leaves a
        // call window or changes the status.
        ImServer.setOnline(PEERS[1].sn, false)
        call(PEERS[1])
        assertEquals("用户不在线", toast())
        noCallView()
        assertEquals(IMType.INIT_CALL, status)
        call()
        // While ringing out, calling a second peer is refused with a toast and rings nobody new.
        call(PEERS[1])
        assertEquals(s(R.string.module_car_chat_can_not_call), toast())
        assertEquals(listOf(ImServer.Ring(self, peer.sn, 1)), ImServer.rings)
        click(module_carchatting_call_hangUp)
        // A pending incoming ring also blocks calling; the only ring left is the peer's, so the
        // hang-up removed the outgoing one.
        ring()
        call(PEERS[1])
        assertEquals(s(R.string.module_car_chat_can_not_call), toast())
        assertEquals(listOf(peer.sn), ImServer.rings.map { it.caller })
    }

    @Test
    fun peerAnswersShowsTheCallerOnTheMapAndTicksTheTimer() {
        call()
        ImServer.peerAnswers(peer.sn)
        idle()
        assertEquals(IMType.CALLING, status)
        // Once answered, one marker sits under the CALLING key and the map bounds hold just the
        // peer's point.
        assertEquals(1, markers[CALLING]!!.size)
        assertEquals(listOf(MogoLatLng(peer.lat, peer.lon)), apis.mapServiceApi.bounds!!.points)
        assertEquals(listOf(callView("00:00:00")), windows())
        // One second of looper time moves the timer from 00:00:00 to 00:00:01, the same text
        // parseTime gives for 1000 ms.
        advance(1000)
        assertEquals("00:00:01", (view(module_carchatting_call_time) as TextView).text)
    }

    @Test
    fun incomingCallRingsAndTheAnswerButtonEntersTheRoom() {
        ring()
        // last() takes the newest window, the ringing one with its answer and hang-up buttons.
        assertEquals(listOf(s(R.string.module_car_chat_answer), s(R.string.module_car_chat_hang_up)), windows().last())
        assertEquals(R.raw.call, MediaController.playingResId)
        assertEquals("${peer.nickName}来电，接听还是挂断", voice.spoken.last())
        click(module_carchatting_incoming_answer)
        // The room lists the peer who rang before this car.
        assertEquals(listOf(peer.sn, self), ImServer.roomOf(self)!!.members)
        assertEquals(IMType.CALLING, status)
        assertEquals(listOf(callView("00:00:00")), windows())
        assertEquals(0, MediaController.playingResId)
    }

    @Test
    fun incomingCallRefusedByButtonVoiceOrTimeoutAnsweredByVoiceAndRefusedWhenBusy() {
        ring()
        click(module_carchatting_incoming_hangUp)
        ring()
        intent(IMVoiceClient.ACTION_REJECT)
        ring()
        // The third ring is left unanswered; 30 seconds of looper time end it, and it is recorded
        // as a refusal like the button and voice ones.
        advance(30_000)
        assertEquals(List(3) { peer.sn }, ImServer.refusals)
        assertEquals(IMType.INIT_CALL, status)
        assertTrue(windows().none { s(R.string.module_car_chat_answer) in it })
        assertEquals(0, MediaController.playingResId)

        ring()
        intent(IMVoiceClient.ACTION_ANSWER)
        assertEquals(IMType.CALLING, status)
        // A second peer ringing during the call is refused at once, and the room keeps its two
        // members.
        ring(PEERS[1])
        assertEquals(PEERS[1].sn, ImServer.refusals.last())
        assertEquals(listOf(peer.sn, self), ImServer.roomOf(self)!!.members)
        assertEquals(listOf(callView("00:00:00")), windows())
    }

    @Test
    fun hangUpButtonEndsTheCall() {
        val heard = callWindowStatuses()
        call()
        ImServer.peerAnswers(peer.sn)
        idle()
        click(module_carchatting_call_hangUp)
        assertTrue(ImServer.rooms.isEmpty())
        assertEquals(IMType.INIT_CALL, status)
        // The CALLING entry is removed outright, not left as an empty list.
        assertEquals(null, markers[CALLING])
        noCallView()
        assertEquals(listOf(true, false), heard)
    }

    @Test
    fun ringingOutCancelledPeerRefusesPeerHangsUp() {
        call()
        click(module_carchatting_call_hangUp)
        assertTrue(ImServer.rings.isEmpty())
        assertEquals(IMType.INIT_CALL, status)
        noCallView()
        call()
        ImServer.peerRefuses(peer.sn)
        idle()
        // Each way of ending gives its own toast: the refusal here, the peer's hang-up below.
        assertEquals(s(R.string.module_car_chat_call_refuse), toast())
        assertEquals(IMType.INIT_CALL, status)
        noCallView()
        call()
        ImServer.peerAnswers(peer.sn)
        idle()
        ImServer.peerHangsUp(peer.sn)
        idle()
        assertEquals(s(R.string.module_car_chat_call_hangup), toast())
        assertEquals(null, markers[CALLING])
        assertTrue(ImServer.rooms.isEmpty())
        noCallView()
    }
}
