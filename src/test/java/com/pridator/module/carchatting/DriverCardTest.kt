/*
 * Tests the driver card, the dialog that provider.showUserWindow opens for an sn: each test shows
 * a card, reads it as ShadowDialog's latest dialog and checks what its buttons do. The registered
 * listener records show and hide statuses and error texts in heard in arrival order, and the
 * rating comes from HostActivity.backend over HTTP, so it is awaited with waitFor.
 */
package com.pridator.module.carchatting

import android.app.Dialog
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.server.ImServer
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.launcher.host.HostActivity
import com.pridator.launcher.host.HostRun
import com.zhidao.carchattingprovider.ICallProviderResponse
import com.zhidao.carchattingprovider.MogoDriverInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class DriverCardTest : HostRun() {
    /**
     * Holds Booleans and error strings together, so it is typed Any.
     */
    private val heard = mutableListOf<Any>()
    private val response = object : ICallProviderResponse {
        override fun userWindowStatus(status: Boolean) { heard += status }
        override fun hideUserWindowError(errorMsg: String) { heard += errorMsg }
    }

    /**
     * The info carries only the sn and maybe a name; the module fills in the rest, which the test
     * reads back from the returned info.
     */
    private fun show(sn: String, name: String? = null): Pair<MogoDriverInfo, Dialog> {
        val info = MogoDriverInfo().apply { this.sn = sn; userName = name }
        provider.showUserWindow("test", info, host)
        idle()
        return info to ShadowDialog.getLatestDialog()
    }

    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun Dialog.rating() = findViewById<RatingBar>(R.id.moduleCallChatRatingBar)

    @Test
    fun cardShowsThePeerWithItsRatingAndHides() {
        provider.registerUserWindowStatusListener("test", host, response)
        val driver = ImServer.addUser(Sns("SN-CARD-0003", 3, "老王", "file:///head.png")).sns
        // The backend answers this sn with an enthusiasm index of 4.0, which the rating bar is
        // expected to show.
        HostActivity.backend.enthusiasm[driver.sn] = mapOf("sn" to driver.sn, "enthusiasmIndex" to 4.0)
        val (info, card) = show(driver.sn)
        assertTrue(card.isShowing)
        assertEquals(listOf<Any>(true), heard)
        assertEquals(driver.nickName, card.text(R.id.moduleCallChatUserNickName))
        assertEquals(driver.headImgUrl, info.userHead)
        assertTrue(card.shows(R.id.moduleCallChatUserCaller))
        // The rating bar becomes visible only once the backend's answer arrives, so it is polled
        // instead of idled once.
        waitFor("the enthusiasm index") { card.shows(R.id.moduleCallChatRatingBar) }
        assertEquals(4.0f, card.rating().rating)

        provider.hideUserWindow("test", host, response)
        idle()
        assertFalse(card.isShowing)
        // A hide with the card already hidden reports an error message in place of another false.
        provider.hideUserWindow("test", host, response)
        assertEquals(listOf<Any>(true, false, "user window already hide, please don't repeat call"), heard)

        heard.clear()
        show(driver.sn)
        provider.hideUserWindow("test", host, response)
        val again = show(driver.sn).second // shown before the hidden card's dismiss callback arrives
        assertTrue(again.isShowing)
        provider.hideUserWindow("test", host, response)
        idle()
        assertFalse(again.isShowing)
        // Hiding and showing quickly still yields strict true, false pairs with no error text.
        assertEquals(listOf<Any>(true, false, true, false), heard)
    }

    @Test
    fun ownCardAsksNothingAndAPeersRatingStaysHiddenOnABackendErrorAndGreetCalls() {
        provider.registerUserWindowStatusListener("test", host, response)
        // The card for this car's own sn shows a fixed name and no caller button.
        val own = show(MoGoAiCloudClientConfig.getInstance().sn).second
        assertEquals("蘑菇车主", own.text(R.id.moduleCallChatUserNickName))
        assertFalse(own.shows(R.id.moduleCallChatUserCaller))
        own.findViewById<View>(R.id.moduleCallChatUserClose).performClick()
        idle()
        assertFalse(own.isShowing)
        assertEquals(listOf<Any>(true, false), heard)

        val out = System.out
        val log = ByteArrayOutputStream()
        // Captures System.out to spot the backend's logged error; autoflush makes each line
        // visible to the wait at once, and the finally restores the stream even when the wait
        // times out.
        System.setOut(PrintStream(log, true))
        val other = HostActivity.PEERS[1]
        val card = try {
            show(other.sn, "小李子").second.also { c ->
                waitFor("the backend's error") { "no enthusiasm index for sn ${other.sn}" in log.toString() }
            }
        } finally { System.setOut(out) }
        assertFalse(card.shows(R.id.moduleCallChatRatingBar))
        assertEquals("小李子", card.text(R.id.moduleCallChatUserNickName))

        // The caller button closes the card and rings that peer, as the single ring's callee
        // shows.
        card.findViewById<View>(R.id.moduleCallChatUserCaller).performClick()
        idle()
        assertFalse(card.isShowing)
        assertEquals(other.sn, ImServer.rings.single().callee)
    }

    @Test
    fun joinButtonAndVoiceInviteThePeer() {
        val (_, card) = show(peer.sn)
        card.findViewById<View>(R.id.moduleCallChatUserJoinTeam).performClick()
        idle()
        assertFalse(card.isShowing)
        // The join button records one invite from this car to the peer.
        assertEquals(listOf(ImServer.self to peer.sn), ImServer.invites)
        assertEquals(host.getString(R.string.module_car_chat_team_invited), toast())

        // Once the peer is in the team, the voice phrase on a new card closes it, drops the invite
        // command and answers with the in-team text as both toast and speech.
        assertTrue(ImServer.peerJoinsTeam(peer.sn))
        idle()
        val again = show(peer.sn).second
        assertTrue(voice.hear("邀请加入车队"))
        idle()
        assertFalse(again.isShowing)
        assertFalse(voice.commands.containsKey(com.pridator.module.carchatting.voice.VoiceUtil.VOICE_REGISTER_INVITE_JOIN_TEAM))
        val inTeam = host.getString(R.string.module_car_chat_in_the_team)
        assertEquals(inTeam, toast())
        assertEquals(inTeam, voice.spoken.last())
    }

    @Test
    fun noInvitationDuringAnOrdinaryCall() {
        // With a call placed through the provider and answered, the card hides its caller button,
        // and joining gives the in-call toast without an invite.
        provider.call(mutableMapOf("sn" to peer.sn))
        idle()
        assertTrue(ImServer.peerAnswers(peer.sn))
        idle()
        val card = show(HostActivity.PEERS[1].sn).second
        assertFalse(card.shows(R.id.moduleCallChatUserCaller))
        card.findViewById<View>(R.id.moduleCallChatUserJoinTeam).performClick()
        idle()
        assertEquals(host.getString(R.string.module_car_chat_in_call), toast())
        assertTrue(ImServer.invites.isEmpty())
        ImServer.peerHangsUp(peer.sn) // the module keeps its external-call flag until the call ends
        idle()
    }
}
