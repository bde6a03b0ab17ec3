/*
 * Tests matching and the voice side: a match starts from the match button, a spoken phrase or a
 * launcher intent, ImServer plays the peer and the match service, and each ending must bring back
 * the idle view holding only the start-match text. Calls are cancelled the same ways, and the car
 * machine type decides which commands get registered.
 */
package com.pridator.module.carchatting

import com.pridator.chat.server.ImServer
import com.pridator.commons.debug.DebugConfig
import com.pridator.launcher.host.HostRun
import com.pridator.module.carchatting.view.MapViewManager
import com.pridator.module.carchatting.voice.VoiceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchVoiceTest : HostRun() {
    private val idleView get() = listOf(host.getString(R.string.module_car_chat_start_match))
    private val cancelled get() = host.getString(R.string.module_car_chat_already_cancel)

    /**
     * single() throws unless exactly one window is shown; the view is returned so later checks
     * read that same view.
     */
    private fun tapMatch() = apis.windowManagerApi.shown.single().also { tap(it, R.id.module_carchatting_rl_match_init_view) }
    /**
     * Pausing and resuming the page between scenarios starts each from the idle view again.
     */
    private fun restartPage() = controller.pause().resume().also { idle() }
    private fun hear(phrase: String) = assertTrue(voice.hear(phrase)).also { idle() }
    private fun callPeer() {
        provider.call(mapOf("sn" to peer.sn))
        idle()
        assertEquals(1, ImServer.rings.size)
    }

    @Test
    fun matchButtonPairsThisCarWithAPeerAndShowsTheCall() {
        tapMatch()
        // The button sends matchatype 1 and from 2, while the spoken phrase below sends matchatype
        // 2 and from 1.
        assertEquals("carchat_carphonecall_match_show" to mapOf("matchatype" to 1, "source" to 2, "from" to 2), apis.analyticsApi.events.last())
        assertTrue(ImServer.isMatchWaiting)
        assertEquals(listOf(listOf(host.getString(R.string.module_car_chat_cancel_match))), windows())

        ImServer.peerMatches(peer.sn)
        idle()
        assertEquals(listOf(ImServer.self, peer.sn), ImServer.roomOf(peer.sn)!!.members)
        assertTrue(windows().single().containsAll(listOf("云平台", host.getString(R.string.module_car_chat_hang_up))))
        // A delta of 0.0 demands the marker's latitude equal the peer's exactly.
        assertEquals(peer.lat, apis.mapServiceApi.markers[MapViewManager.CALLING]!!.single().options.latitude, 0.0)
    }

    @Test
    fun failureAndTimeoutToastAndCancelCancelsOnTheServerEachBackToTheIdleView() {
        var view = tapMatch()
        ImServer.failMatch()
        idle()
        assertEquals("匹配失败", toast())
        assertEquals(idleView, texts(view))

        restartPage()
        view = tapMatch()
        // Advancing by MATCH_WAIT with no peer reaches the match timeout.
        advance(ImServer.MATCH_WAIT)
        assertEquals("匹配超时", toast())
        assertEquals(idleView, texts(view))

        restartPage()
        view = tapMatch()
        tap(view, R.id.module_carchatting_tv_cancel_match)
        assertFalse(ImServer.isMatchWaiting)
        assertEquals(idleView, texts(view))
        // Neither the failure, the timeout nor the button cancel is answered aloud.
        assertTrue(voice.spoken.isEmpty())
    }

    @Test
    fun spokenPhrasesAndLauncherIntentsStartAndCancelMatchesAndCalls() {
        hear("开始匹配")
        assertEquals(mapOf("matchatype" to 2, "source" to 2, "from" to 1), apis.analyticsApi.events.last().second)
        assertTrue(ImServer.isMatchWaiting)
        hear("取消匹配")
        assertFalse(ImServer.isMatchWaiting)
        assertEquals(listOf(cancelled), voice.spoken)

        intent(VoiceUtil.VOICE_INTENT_CHAT_COMMAND)
        assertTrue(ImServer.isMatchWaiting)
        intent(VoiceUtil.VOICE_INTENT_CANCEL_MATCH_COMMAND)
        assertFalse(ImServer.isMatchWaiting)
        assertEquals(listOf(cancelled), voice.spoken) // the launcher's intent is not answered aloud

        callPeer()
        hear("取消通话")
        assertTrue(ImServer.rings.isEmpty())
        assertEquals(host.getString(R.string.module_car_chat_call_hangup), toast())
        callPeer()
        intent(VoiceUtil.VOICE_INTENT_REFUSE_CALL)
        assertTrue(ImServer.rings.isEmpty())
        callPeer()
        intent(VoiceUtil.VOICE_INTENT_CANCEL_CALL_COMMAND)
        assertTrue(ImServer.rings.isEmpty())
        // Four replies: the spoken match cancel, the spoken call cancel and both call intents;
        // only the match-cancel intent stays silent.
        assertEquals(List(4) { cancelled }, voice.spoken)
    }

    @Test
    fun carMachineTypeZeroRegistersOnlyTheCancelCallOnesAndPauseRemovesThem() {
        controller.pause()
        // The type is set while paused so the resume registers by it; type 0 keeps only call
        // cancelling and shows no window.
        DebugConfig.setCarMachineType(0)
        controller.resume()
        idle()
        assertEquals(setOf(VoiceUtil.VOICE_REGISTER_CANCEL_CALL), voice.commands.keys)
        // A lambda, so each use reads the listeners anew; keys with empty lists are filtered out,
        // as keys stay after their listeners go.
        val intents = { apis.intentManagerApi.listeners.filterValues { it.isNotEmpty() }.keys }
        assertEquals(setOf(VoiceUtil.VOICE_INTENT_CANCEL_CALL_COMMAND, VoiceUtil.VOICE_INTENT_REFUSE_CALL), intents())
        assertFalse(voice.hear("开始匹配"))
        assertTrue(windows().isEmpty())

        controller.pause()
        idle()
        assertTrue(voice.commands.isEmpty())
        assertTrue(intents().isEmpty())
    }
}
