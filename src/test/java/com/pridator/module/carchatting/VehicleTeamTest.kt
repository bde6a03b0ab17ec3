/*
 * Robolectric tests drive the car-chatting module's team invitation, team view and request
 * features from outside. ImServer plays the other cars, and its pushes reach the module only when
 * the main looper runs, so each server call is followed by idle, step or advance before the
 * screen, voice or server state is checked. The private helpers read the invitation window, the
 * visible team window, its member heads and the map's CALLING markers. joined() chains invite,
 * idle and a tap on the join button, so later tests start inside a team led by peer.
 */
package com.pridator.module.carchatting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pridator.chat.server.ImServer
import com.pridator.eagle.core.data.map.MogoLatLng
import com.pridator.launcher.host.HostActivity
import com.pridator.launcher.host.HostRun
import com.pridator.launcher.stub.BackendServer
import com.pridator.module.carchatting.net.Request
import com.pridator.module.carchatting.view.MapViewManager
import com.pridator.module.carchatting.voice.VoiceUtil
import com.pridator.service.statusmanager.StatusDescriptor
import com.zhidao.carchattingprovider.MogoDriverInfo
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VehicleTeamTest : HostRun() {
    /**
     * Throws when no car is connected, so every use assumes the run has already connected this
     * car.
     */
    private val self get() = ImServer.self!!
    private val other get() = HostActivity.PEERS[1]
    /**
     * The voice commands an invitation registers; the tests expect them only after the prompt is
     * spoken and gone once the invitation closes.
     */
    private val joinCommands = listOf(VoiceUtil.VOICE_REGISTER_JOIN_TEAM, VoiceUtil.VOICE_REGISTER_REFUSE_JOIN_TEAM)

    /**
     * Null both when no top view is shown and when more than one is.
     */
    private fun invitation() = apis.topViewManager.shown.singleOrNull()
    /**
     * ImServer posts its INVITED push to the main looper, so idle is what delivers it to the
     * module.
     */
    private fun invited() = ImServer.peerInvites(peer.sn).also { idle() }
    private fun joined() = invited().also { tap(invitation(), R.id.module_carchatting_iv_join) }
    /**
     * Null when no shown window has its team area visible, or when several do.
     */
    private fun team() = apis.windowManagerApi.shown.singleOrNull {
        it.findViewById<View>(R.id.module_carchatting_team_rl_view).visibility == View.VISIBLE
    }
    /**
     * Reads the ids module_carchatting_civ_head0 to head4 from R.id by reflection and counts the
     * visible ones, so at most five are counted; throws when no team window is shown.
     */
    private fun heads() = with(R.id::class.java) { (0..4).map { getField("module_carchatting_civ_head$it").getInt(null) } }
        .count { team()!!.findViewById<View>(it).visibility == View.VISIBLE }
    /**
     * Empty when the map holds no markers under that key.
     */
    private fun markers() = apis.mapServiceApi.markers[MapViewManager.CALLING].orEmpty().map { it.options.latitude }

    @Test
    fun invitationShowsTheInviterSpeaksThenJoinsByButton() {
        ImServer.peerInvites(peer.sn)
        step()
        assertTrue(texts(invitation()!!).contains(host.getString(R.string.module_car_chat_invitation_window, peer.nickName)))
        assertEquals(host.getString(R.string.module_car_chat_team_invited_prompt), voice.spoken.last())
        assertTrue(voice.commands.keys.none { it in joinCommands })
        idle() // speaking ends
        assertTrue(voice.commands.keys.containsAll(joinCommands))
        tap(invitation(), R.id.module_carchatting_iv_join)
        assertNull(invitation())
        assertTrue(voice.commands.keys.none { it in joinCommands })
        // ImServer makes a room's first member its leader, so the inviter must come first and this
        // car second.
        assertEquals(listOf(peer.sn, self), ImServer.roomOf(self)!!.members)
    }

    @Test
    fun refuseByButtonByVoiceAndAfter20SecondsUnansweredAndDestroyClosesTheInvitation() {
        ImServer.peerInvites(peer.sn)
        step()
        tap(invitation(), R.id.module_carchatting_iv_refuse) // before the prompt is spoken to the end
        assertNull(invitation())
        assertTrue(voice.commands.keys.none { it in joinCommands })
        // The second invitation arrives 10 s after the first; 15 s later the first one's 20 s
        // timer would already have closed it had it kept running.
        advance(10_000)
        invited()
        advance(15_000)
        assertNotNull(invitation()) // the refused invitation's timer was stopped
        // This phrase refuses the second invitation, the second entry of refusals.
        assertTrue(voice.hear("拒绝"))
        idle()
        invited()
        // The third invitation must stay shown at 19 s and close at exactly 20 s.
        advance(19_000)
        assertNotNull(invitation())
        advance(1_000)
        assertNull(invitation())
        // One refusal each for the button, the voice phrase and the timeout; ImServer records the
        // inviter's sn each time.
        assertEquals(List(3) { peer.sn }, ImServer.refusals)
        assertTrue(voice.commands.keys.none { it in joinCommands })
        assertNull(ImServer.roomOf(self))

        invited()
        // Destroying the host while a fourth invitation is shown must close it without sending a
        // refusal.
        controller.pause().stop().destroy()
        idle()
        assertNull(invitation())
        assertTrue(voice.commands.keys.none { it in joinCommands })
        advance(20_000)
        assertEquals(3, ImServer.refusals.size)
    }

    @Test
    fun joinByVoiceWhileMatchingAndByButtonCancelsARingingCall() {
        assertTrue(voice.hear("开始匹配"))
        idle()
        // ImServer only starts a match when another car is available, and throws otherwise.
        assertTrue(ImServer.isMatchWaiting)
        invited()
        assertTrue(voice.hear("加入"))
        idle()
        // ImServer ends this car's waiting match as soon as this car enters any room.
        assertFalse(ImServer.isMatchWaiting)
        assertEquals(ImServer.roomOf(peer.sn), ImServer.roomOf(self))
        ImServer.dismissTeam()
        idle()
        provider.call(mutableMapOf("sn" to other.sn))
        idle()
        assertEquals(self, ImServer.rings.single().caller)
        joined()
        // ImServer rejects an answer while this car is in any room, including the room of its own
        // outgoing call. So the join only holds once that ring is cancelled, which leaves rings
        // empty.
        assertTrue(ImServer.rings.isEmpty())
        assertEquals(listOf(peer.sn, self), ImServer.roomOf(self)!!.members)
    }

    @Test
    fun enteredTeamShowsTheTeamViewMemberHeadsAndMarkers() {
        joined()
        assertEquals(host.getString(R.string.module_car_chat_joined_team), voice.spoken.last())
        assertEquals(2, heads())
        // Only the teammate's latitude: this car gets no marker of its own.
        assertEquals(listOf(peer.lat), markers())
    }

    @Test
    fun membersChangeThenQuitAndDismissCloseTheTeam() {
        joined()
        provider.showUserWindow("team", MogoDriverInfo().apply { sn = other.sn }, host)
        idle()
        assertTrue(voice.hear("邀请加入车队"))
        idle()
        // Succeeds only if the heard invitation reached ImServer as one from this car to other.
        ImServer.peerJoinsTeam(other.sn)
        // Moving a team member pushes TEAM_CHANGED, so other's marker appears at 40.5.
        ImServer.setPosition(other.sn, 40.5, 117.0)
        idle()
        assertEquals(3, heads())
        assertEquals(listOf(peer.lat, 40.5), markers())
        apis.notifyStatus(StatusDescriptor.VR_MODE, true)
        idle()
        assertEquals("3人", team()!!.findViewById<TextView>(R.id.module_carchatting_team_num).text.toString())

        tap(team(), R.id.module_carchatting_iv_team_quit)
        assertNull(team())
        assertTrue(markers().isEmpty())
        // Only this car leaves; peer and other keep the room at two members, so it is not closed.
        assertNull(ImServer.roomOf(self))
        // peer's room is still a team without this car, so peer may invite again, and joining
        // enters that room as its third member.
        joined()
        assertEquals(2, markers().size)
        ImServer.dismissTeam()
        idle()
        assertEquals(host.getString(R.string.module_car_chat_vehicle_dismiss), toast())
        assertNull(team())
        assertTrue(markers().isEmpty())
    }

    @Test
    fun requestTiedToTheHostStopsLoadingAndCallsBackNothingOnceTheHostIsDestroyed() {
        // The loader suspends on this gate until the host has been destroyed.
        val gate = CompletableDeferred<Any?>()
        var loaded = false
        val got = mutableListOf<Any?>()
        Request<Any?>().apply {
            loader { gate.await().also { loaded = true } }
            onSuccess { got += it }
            onError { got += it }
            onComplete { got += "complete" }
            addLifecycle(host)
        }.request()
        idle()
        controller.pause().stop().destroy()
        gate.complete(null)
        // Gives a loader resumed on another thread time to run before the main looper is drained.
        Thread.sleep(200)
        idle()
        // The code after await never ran, and no callback fired, not even onComplete.
        assertFalse(loaded)
        assertTrue(got.isEmpty())
    }

    @Test
    fun teamViewTapListsTeammatesARowCentresTheMapAndCloses() {
        joined()
        // The list is read from the backend under this car's room id; only peer is leader, and
        // this car has no nickname.
        HostActivity.backend.teams[ImServer.roomOf(self)!!.id] = listOf(
            BackendServer.teammate(peer.sn, peer.nickName, null, true, peer.lat, peer.lon),
            BackendServer.teammate(self, null, null, false, 1.0, 2.0)
        )
        val panel = host.findViewById<View>(HostActivity.TEAM_CONTAINER_ID)!!
        // Null whenever the list is not shown in the panel.
        fun rows() = panel.findViewById<RecyclerView>(R.id.rv_teammates)
        tap(team(), R.id.module_carchatting_team_rl_view)
        // The rows load asynchronously, so the test waits for both.
        waitFor("team list") { rows()?.childCount == 2 }
        assertEquals(listOf("关闭", "车队人数:2人", "老张", "队长", "蘑菇车主", "队员"), texts(panel))
        val leader = rows()!!.getChildAt(0).findViewById<TextView>(R.id.module_carchatting_tv_identity)
        val member = rows()!!.getChildAt(1).findViewById<TextView>(R.id.module_carchatting_tv_identity)
        assertEquals(host.getColor(R.color.module_carchatting_team_leader), leader.currentTextColor)
        assertTrue(member.currentTextColor != leader.currentTextColor)
        // Tapping the leader's row centres the map on peer's position and closes the list.
        rows()!!.getChildAt(0).performClick()
        idle()
        assertEquals(MogoLatLng(peer.lat, peer.lon), apis.mapServiceApi.center)
        assertNull(rows())
        tap(team(), R.id.module_carchatting_team_rl_view)
        tap(panel, R.id.iv_close)
        assertNull(rows())
    }
}
