/*
 * Shared helpers for the Robolectric tests: the compose rule, a PlatformServer started lazily once
 * per run, script import, and waits that also run the main looper's queued tasks. Tests touch
 * platform before anything that sends requests, and importScript does this itself.
 */
package com.rallazo.tv

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.rallazo.tv.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import androidx.compose.ui.test.onAllNodesWithText
import com.rallazo.tv.stubs.PlatformServer
import com.rallazo.tv.ui.appContainer
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** MainActivity with effects on the main thread, as on a device. */
fun appRule() = createAndroidComposeRule<MainActivity>(Dispatchers.Main)

/** The platform stand-in, started once for the whole run. */
val platform by lazy { PlatformServer() }

/**
 * Starts the server first, then imports the script text from disk. getOrThrow turns a failed
 * import into a test failure.
 */
fun importScript() = runBlocking {
    platform
    appContainer.scriptStore.import(File("stubs/platform/source.js").readText()).getOrThrow()
}

/** Waits, running the main looper's tasks too (the app's MainScope posts there). */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** Lets [ms] of main-looper time pass (dialogs that close after a delay). */
fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * With substring, a node matches if its text contains the string. The wait ends once at least one
 * node matches.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    await { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
