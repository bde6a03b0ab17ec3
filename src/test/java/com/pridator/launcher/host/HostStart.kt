/*
 * Runs the example host once and reports what it shows: each window the launcher's window manager
 * holds is printed with its visible texts, then the activity's decor view is drawn into a bitmap
 * and saved as a PNG.
 */
package com.pridator.launcher.host

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: runs the example host, prints what the launcher shows, writes a PNG of the screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h400dp-land-mdpi")
class HostStart : HostRun() {
    @Test
    fun start() {
        apis.windowManagerApi.shown.forEach { println("window ${it.javaClass.simpleName}: ${texts(it)}") }
        if (apis.windowManagerApi.shown.isEmpty()) println("no window shown")
        val screen = host.window.decorView
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out by the setup in HostRun.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File("target/host-screen.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to ${file.absolutePath}")
    }
}
