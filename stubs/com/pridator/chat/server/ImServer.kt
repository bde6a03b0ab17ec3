// Stand-in for the IM call, match and team service of the other cars (outside server, not served by any registry).
package com.pridator.chat.server

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.pridator.chat.model.bean.Sns
import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.chat.service.InvokeDataProxy

/** An event the server pushes to the connected car. */
class ImPush(val type: Type, val from: Sns?, val roomId: Int, val members: List<TeammateInfo>?) {
    enum class Type {
        CALL, ANSWERED, REFUSED, HUNG_UP, MATCHED, INVITED, INVITE_REFUSED,
        TEAM_ENTERED, TEAM_CHANGED, MEMBER_LEFT, TEAM_DISMISSED
    }
}

/**
 * In-process IM server. This car's client connects and sends its requests; a run sets up the
 * users and plays the other cars through the peer* methods. Pushes go out on the main looper.
 */
object ImServer {
    /** How long a match waits for a partner. */
    const val MATCH_WAIT = 30_000L

    class User(val sns: Sns, var online: Boolean, var visible: Boolean) {
        val friends = mutableSetOf<String>()

        /** This other car looks for a random match too. */
        var matching = false
    }

    /** A call or team room; a team's first member leads it. */
    class Room(val id: Int, val team: Boolean) {
        val members = mutableListOf<String>()
    }

    /** [caller] rings [callee] and waits in room [roomId]. */
    data class Ring(val caller: String, val callee: String, val roomId: Int)

    private class Match(val fail: (Exception) -> Unit, val timeout: () -> Unit)

    private val main = Handler(Looper.getMainLooper())
    private val userMap = LinkedHashMap<String, User>()
    private val roomMap = LinkedHashMap<Int, Room>()
    private val ringList = mutableListOf<Ring>()
    private val inviteList = mutableListOf<Pair<String, String>>()
    private val refusalList = mutableListOf<String>()
    private var nextRoomId = 1
    private var match: Match? = null
    private var listener: ((ImPush) -> Unit)? = null
    private val expire = Runnable { endMatch()?.timeout?.invoke() }

    /** The sn of the connected car, this car. */
    var self: String? = null
        private set
    val users: Map<String, User> get() = userMap
    val rooms: Map<Int, Room> get() = roomMap
    val rings: List<Ring> get() = ringList
    /** Open team invitations, inviter to invitee. */
    val invites: List<Pair<String, String>> get() = inviteList
    /** The sns whose call or invitation this car refused, in order. */
    val refusals: List<String> get() = refusalList
    val isMatchWaiting get() = match != null

    fun roomOf(sn: String): Room? = roomMap.values.firstOrNull { sn in it.members }

    // ---- a run's setup and the other cars ----

    /** Starts afresh with [users], online and visible; this car must connect again. */
    fun reset(vararg users: Sns) {
        main.removeCallbacks(expire)
        userMap.clear(); roomMap.clear(); ringList.clear(); inviteList.clear(); refusalList.clear()
        nextRoomId = 1
        match = null
        listener = null
        self = null
        users.forEach { addUser(it) }
    }

    fun addUser(sns: Sns, online: Boolean = true, visible: Boolean = true) =
        User(sns, online, visible).also { userMap[sns.sn] = it }

    fun setOnline(sn: String, online: Boolean) {
        userMap[sn]?.online = online
    }

    /** Drops this car's connection. */
    fun disconnect() {
        self?.let { userMap[it]?.online = false }
        self = null
        listener = null
    }

    /** Moves [sn]; this car's team is told when [sn] is in it. */
    fun setPosition(sn: String, lat: Double, lon: Double): Boolean {
        val user = userMap[sn] ?: return false
        user.sns.lat = lat
        user.sns.lon = lon
        teamOfSelf()?.takeIf { sn in it.members }?.let { push(ImPush.Type.TEAM_CHANGED, null, it.id, members(it)) }
        return true
    }

    /** [sn] calls this car: a room is opened for [sn] and this car rings, busy or not. */
    fun peerCalls(sn: String): Boolean {
        val me = self ?: return false
        val caller = userMap[sn]?.takeIf { it.online && sn != me && !busy(sn) } ?: return false
        val room = open(false, sn)
        ringList += Ring(sn, me, room.id)
        push(ImPush.Type.CALL, caller.sns, room.id)
        return true
    }

    /** [sn] answers this car's ringing call. */
    fun peerAnswers(sn: String): Boolean {
        val ring = ringList.firstOrNull { it.caller == self && it.callee == sn } ?: return false
        ringList -= ring
        enter(roomMap.getValue(ring.roomId), sn)
        push(ImPush.Type.ANSWERED, userMap.getValue(sn).sns, ring.roomId)
        return true
    }

    /** [sn] refuses this car's ringing call or its team invitation. */
    fun peerRefuses(sn: String): Boolean {
        val me = self ?: return false
        val ring = ringList.firstOrNull { it.caller == me && it.callee == sn }
        if (ring != null) {
            closeRoom(ring.roomId)
            push(ImPush.Type.REFUSED, userMap.getValue(sn).sns, ring.roomId)
        } else if (inviteList.remove(me to sn)) {
            push(ImPush.Type.INVITE_REFUSED, userMap.getValue(sn).sns, 0)
        } else {
            return false
        }
        return true
    }

    /** [sn] ends its call with this car, or stops ringing it. */
    fun peerHangsUp(sn: String): Boolean {
        val me = self ?: return false
        val room = ringList.firstOrNull { it.caller == sn && it.callee == me }?.let { roomMap[it.roomId] }
            ?: roomOf(sn)?.takeIf { !it.team && me in it.members } ?: return false
        closeRoom(room.id)
        push(ImPush.Type.HUNG_UP, userMap.getValue(sn).sns, room.id)
        return true
    }

    /** [sn] invites this car to its team (made when this car joins). */
    fun peerInvites(sn: String): Boolean {
        val me = self ?: return false
        val inviter = userMap[sn]?.takeIf { it.online && sn != me } ?: return false
        val room = roomOf(sn)
        if (room != null && (!room.team || me in room.members)) return false
        if ((sn to me) !in inviteList) inviteList += sn to me
        push(ImPush.Type.INVITED, inviter.sns, room?.id ?: 0)
        return true
    }

    /** [sn] accepts this car's invitation and joins its team (made now if this car has none). */
    fun peerJoinsTeam(sn: String): Boolean {
        val me = self ?: return false
        val team = roomOf(me)
        if (userMap[sn]?.online != true || roomOf(sn) != null || team?.team == false) return false
        if (!inviteList.remove(me to sn)) return false
        if (team == null) {
            val room = open(true, me, sn)
            push(ImPush.Type.TEAM_ENTERED, null, room.id, members(room))
        } else {
            enter(team, sn)
            push(ImPush.Type.TEAM_CHANGED, null, team.id, members(team))
        }
        return true
    }

    /** [sn] leaves this car's team; a team left with one member is dismissed. */
    fun peerLeavesTeam(sn: String): Boolean {
        val team = teamOfSelf()?.takeIf { sn in it.members && sn != self } ?: return false
        team.members -= sn
        if (team.members.size < 2) {
            closeRoom(team.id)
            push(ImPush.Type.TEAM_DISMISSED, null, team.id)
        } else {
            push(ImPush.Type.MEMBER_LEFT, userMap[sn]?.sns, team.id, members(team))
        }
        return true
    }

    /** This car's team is dismissed. */
    fun dismissTeam(): Boolean {
        val team = teamOfSelf() ?: return false
        closeRoom(team.id)
        push(ImPush.Type.TEAM_DISMISSED, null, team.id)
        return true
    }

    /** [sn] looks for a random match: paired with this car now if it waits, else when it asks. */
    fun peerMatches(sn: String): Boolean {
        val user = userMap[sn]?.takeIf { available(it) } ?: return false
        if (match != null) pair(user) else user.matching = true
        return true
    }

    /** Ends this car's waiting match as failed. */
    fun failMatch(): Boolean {
        val waiting = endMatch() ?: return false
        main.post { waiting.fail(Exception("匹配失败")) }
        return true
    }

    // ---- requests of the connected car ----

    fun connect(sn: String, listener: (ImPush) -> Unit): Sns {
        val user = userMap.getOrPut(sn) { User(Sns(sn), true, true) }
        user.online = true
        self = sn
        this.listener = listener
        return user.sns.copy()
    }

    /** Rings [sn]; returns its user and the room this car waits in. */
    fun call(sn: String): Pair<Sns, Int> {
        val me = me()
        val callee = online(sn)
        when {
            sn == me -> deny("不能呼叫自己")
            busy(me) -> deny("正在通话中")
            busy(sn) -> deny("对方正忙")
        }
        val room = open(false, me)
        ringList += Ring(me, sn, room.id)
        return callee.sns.copy() to room.id
    }

    /** Answers [sn]'s ringing call, or with [roomId] 0 joins [sn]'s team; returns [sn] and the room. */
    fun answer(sn: String, roomId: Int): Pair<Sns, Int> {
        val me = me()
        val peer = known(sn)
        if (roomOf(me) != null) deny("正在通话中")
        if (roomId != 0) {
            val ring = ringList.firstOrNull { it.caller == sn && it.callee == me } ?: deny("呼叫已结束")
            ringList -= ring
            enter(roomMap.getValue(ring.roomId), me)
            return peer.sns.copy() to ring.roomId
        }
        val team = roomOf(sn)
        if ((sn to me) !in inviteList) deny("邀请已失效")
        if (team?.team == false) deny("对方正在通话中")
        inviteList -= sn to me
        val room = team ?: open(true, sn)
        enter(room, me)
        push(ImPush.Type.TEAM_ENTERED, null, room.id, members(room))
        return peer.sns.copy() to room.id
    }

    /** Waits for a partner: [fail] if failed, [timeout] after MATCH_WAIT; the pairing is pushed. */
    fun startMatch(fail: (Exception) -> Unit, timeout: () -> Unit) {
        val me = me()
        if (busy(me)) deny("正在通话中")
        if (userMap.values.none { available(it) }) deny("no user")
        endMatch()
        match = Match(fail, timeout)
        main.postDelayed(expire, MATCH_WAIT)
        userMap.values.firstOrNull { it.matching && available(it) }?.let { pair(it) }
    }

    fun cancelMatch() {
        me()
        endMatch() ?: deny("未在匹配中")
    }

    fun invite(sn: String) {
        val me = me()
        online(sn)
        val room = roomOf(me)
        when {
            sn == me -> deny("不能邀请自己")
            room != null && !room.team -> deny("正在通话中")
            room != null && sn in room.members -> deny("已在车队中")
            roomOf(sn) != null -> deny("对方正忙")
        }
        if ((me to sn) !in inviteList) inviteList += me to sn
    }

    /** Ends this car's call, or takes it out of its team. */
    fun hangUp() {
        val me = me()
        val room = roomOf(me) ?: deny("未在通话中")
        room.members -= me
        if (!room.team || room.members.size < 2) closeRoom(room.id)
    }

    /** Refuses [sn]'s ringing call or invitation, or cancels this car's own ringing call; true when a call ended. */
    fun refuse(sn: String): Boolean {
        val me = me()
        ringList.firstOrNull { it.caller == sn && it.callee == me }?.let {
            closeRoom(it.roomId)
            refusalList += sn
            return true
        }
        if (inviteList.remove(sn to me)) {
            refusalList += sn
            return false
        }
        val own = ringList.firstOrNull { it.caller == me } ?: deny("没有待处理的呼叫")
        closeRoom(own.roomId)
        return true
    }

    fun addFriend(sn: String) {
        known(sn)
        userMap.getValue(me()).friends += sn
    }

    fun isFriend(sn: String): Boolean {
        known(sn)
        return sn in userMap.getValue(me()).friends
    }

    fun setVisible(visible: Boolean) {
        userMap.getValue(me()).visible = visible
    }

    fun isOnline(sn: String) = known(sn).online

    fun queryUserInfo(sn: String): String = Gson().toJson(InvokeDataProxy.convertSnsToInvokeMap(known(sn).sns))

    // ---- helpers ----

    private fun deny(msg: String): Nothing = throw Exception(msg)

    private fun me() = self ?: deny("未连接")

    private fun known(sn: String) = userMap[sn] ?: deny("用户不存在")

    private fun online(sn: String) = userMap[sn]?.takeIf { it.online } ?: deny("用户不在线")

    private fun busy(sn: String) = roomOf(sn) != null || ringList.any { it.caller == sn || it.callee == sn }

    private fun available(user: User) = user.online && user.visible && user.sns.sn != self && !busy(user.sns.sn)

    private fun teamOfSelf() = self?.let { roomOf(it) }?.takeIf { it.team }

    private fun open(team: Boolean, vararg members: String) =
        Room(nextRoomId++, team).also { room ->
            roomMap[room.id] = room
            members.forEach { enter(room, it) }
        }

    /** A car entering a room stops waiting for a match. */
    private fun enter(room: Room, sn: String) {
        room.members += sn
        if (sn == self) endMatch()
    }

    private fun closeRoom(roomId: Int) {
        roomMap.remove(roomId)
        ringList.removeAll { it.roomId == roomId }
    }

    private fun endMatch(): Match? = match?.also {
        match = null
        main.removeCallbacks(expire)
    }

    private fun pair(peer: User) {
        peer.matching = false
        val room = open(false, self!!, peer.sns.sn)
        push(ImPush.Type.MATCHED, peer.sns, room.id)
    }

    private fun members(room: Room) = room.members.mapIndexed { i, sn ->
        val user = userMap.getValue(sn).sns
        TeammateInfo(sn, user.nickName, user.headImgUrl, i == 0, user.lat, user.lon)
    }

    private fun push(type: ImPush.Type, from: Sns?, roomId: Int, members: List<TeammateInfo>? = null) {
        val push = ImPush(type, from?.copy(), roomId, members)
        main.post { listener?.invoke(push) }
    }
}
