package com.pridator.launcher.host

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.pridator.chat.model.bean.Sns
import com.pridator.commons.voice.AIAssist
import com.pridator.eagle.core.utilcode.mogo.toast.TipToast
import com.zhidao.carchattingprovider.ICarsChattingProvider
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.net.ServerSocket
import java.time.Duration

/** Runs the example host under Robolectric as the launcher would: created and resumed, then paused and destroyed. */
open class HostRun {
    lateinit var controller: ActivityController<HostActivity>
    val host get() = controller.get()
    val apis get() = HostActivity.apis()
    val peer: Sns get() = HostActivity.PEERS[0]
    val voice: AIAssist get() = AIAssist.getInstance(host)
    /** The module's provider, found by its type as other launcher modules find it. */
    val provider: ICarsChattingProvider get() = ARouter.getInstance().navigation(ICarsChattingProvider::class.java)

    @Before
    fun startHost() {
        if (System.getProperty("carchat.backendUrl") == null) {
            System.setProperty("carchat.backendUrl", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        }
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        idle()
    }

    @After
    fun stopHost() {
        if (!host.isDestroyed) controller.pause().stop().destroy()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs only the next task of the main looper. */
    fun step() = shadowOf(Looper.getMainLooper()).runOneTask()

    /** Plays the launcher sending the intent [action] to its listeners. */
    fun intent(action: String) = apis.intentManagerApi.sendIntent(Intent(action)).also { idle() }

    fun tap(view: View?, id: Int) = view!!.findViewById<View>(id).performClick().also { idle() }

    /** Idles the main looper until [done] holds, for answers that come back from the HTTP backend. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun toast(): String? = TipToast.getLastTip()

    /** The views the launcher's window manager shows, each as the texts a driver can see on it. */
    fun windows(): List<List<String>> = apis.windowManagerApi.shown.map { texts(it) }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        else -> listOfNotNull(view.contentDescription?.toString()) +
            if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
    }
}
