// Start host: runs the app under Robolectric (the host here, in place of a TV) with the platform stand-in,
// prints what MainActivity shows (the compose semantics tree) and, where native graphics run, saves a PNG.
package com.rallazo.tv.host

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.rallazo.tv.stubs.PlatformServer
import com.rallazo.tv.ui.MainActivity
import java.io.File
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

object StartHost {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric's native graphics ship for x86_64 only.
        if (System.getProperty("os.arch") in setOf("amd64", "x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE")
        val server = PlatformServer()
        val result = JUnitCore.runClasses(StartScreen::class.java)
        result.failures.forEach { println(it.trace) }
        server.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
class StartScreen {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun show() {
        rule.waitForIdle()
        println(rule.onRoot().printToString(Int.MAX_VALUE))
        runCatching {
            val view = rule.activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Saved target/start-screen.png")
        }.onFailure { println("No PNG here: $it") }
    }
}
