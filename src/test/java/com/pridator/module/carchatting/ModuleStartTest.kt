/*
 * Checks the module's registration lifecycle: once the host is set up it holds one listener each
 * for main-page resume and VR mode, three voice commands, the chat intent and the start-match
 * window, and destroying the activity empties them all.
 */
package com.pridator.module.carchatting

import com.pridator.launcher.host.HostRun
import com.pridator.module.carchatting.voice.VoiceUtil
import com.pridator.service.statusmanager.StatusDescriptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModuleStartTest : HostRun() {
    @Test
    fun initRegistersWithTheLauncherAndShowsTheMatchWindowAndDestroyUnregisters() {
        val status = apis.statusManagerApi.listeners
        assertEquals(1, status[StatusDescriptor.MAIN_PAGE_RESUME]!!.size)
        assertEquals(1, status[StatusDescriptor.VR_MODE]!!.size)
        assertEquals(
            setOf(VoiceUtil.VOICE_REGISTER_MATCH, VoiceUtil.VOICE_REGISTER_CANCEL_MATCH, VoiceUtil.VOICE_REGISTER_CANCEL_CALL),
            voice.commands.keys
        )
        assertTrue(apis.intentManagerApi.listeners[VoiceUtil.VOICE_INTENT_CHAT_COMMAND]!!.isNotEmpty())
        assertEquals(listOf(listOf(host.getString(R.string.module_car_chat_start_match))), windows())

        controller.pause().stop().destroy()
        idle()
        // Emptiness is checked over values, as the maps may keep keys with empty lists.
        assertTrue(status.values.all { it.isEmpty() })
        assertTrue(voice.commands.isEmpty())
        assertTrue(apis.intentManagerApi.listeners.values.all { it.isEmpty() })
    }
}
