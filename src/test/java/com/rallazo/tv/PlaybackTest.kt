/*
 * Tests playback and what drives it: importing the script through the settings file picker, script
 * host errors, a queue resolved through the script and played by the controller's player, the MV
 * button, and remote-control focus. The queue test checks the URIs handed to the player and lets
 * main-looper time pass so each short track ends and the controller moves on by itself. Remote
 * keys go through the window's view root by reflection, so they follow a device key's dispatch
 * path, including focus handling.
 */
package com.rallazo.tv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.common.Player
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.playList
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PlaybackTest {
    @get:Rule
    val rule = appRule()
    private val controller get() = appContainer.playbackController
    /**
     * On a null URI, toString gives "null", so the endsWith and contains checks simply fail and
     * await keeps polling.
     */
    private fun playingUri() = controller.player.currentMediaItem?.localConfiguration?.uri.toString()

    @Test
    fun importsScriptThroughSettingsPicker() {
        rule.onNodeWithText("设置").performClick()
        rule.onNodeWithText("导入音源脚本").performClick()
        // Robolectric records the picker intent instead of showing a picker. receiveResult answers
        // it as if the user had chosen the script file, given as a file: URI.
        val activity = shadowOf(rule.activity)
        val picker = activity.nextStartedActivityForResult
        activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File("stubs/platform/source.js").absoluteFile)))
        rule.waitForText("已导入：平台替身音源")
        // The imported script's capabilities list exactly these four sources.
        assertEquals(setOf(SourceID.KW, SourceID.KG, SourceID.TX, SourceID.WY), appContainer.scriptStore.script.value!!.capabilities.sources.keys)
    }

    @Test
    fun scriptHostErrorPaths() = runBlocking {
        val store = appContainer.scriptStore
        // A script that never sends inited fails import with this message. One that throws passes
        // its error text through, and neither one leaves a script stored.
        assertEquals("脚本未发送 inited", store.import("lx.on('request', function () {})").exceptionOrNull()!!.message)
        assertTrue(store.import("throw new Error('坏了')").exceptionOrNull()!!.message!!.contains("坏了"))
        assertNull(store.script.value)
        importScript()
        val refused = appContainer.catalogs.search(SourceID.KW, "平凡之路", 1).single()
        // Resolving a refused track throws, with the platform's refusal text as the message.
        assertEquals("版权受限", runCatching { appContainer.resolver.resolve(refused) }.exceptionOrNull()!!.message)
    }

    @Test
    fun playsQueueThroughScriptAndAddsHistory() {
        importScript()
        val tracks = runBlocking { appContainer.catalogs.search(SourceID.KW, "周杰伦", 1) }
        rule.runOnIdle { playList(tracks, 0) }
        // The URI path ends with source, id and the quality that was resolved: kw101 gets flac,
        // kw102 only 320k.
        rule.await { playingUri().endsWith("/audio/kw/kw101/flac.mp3") }
        rule.runOnIdle { controller.next() }
        rule.await { playingUri().endsWith("/audio/kw/kw102/320k.mp3") }
        rule.runOnIdle { controller.previous() }
        rule.await { controller.state.value.index == 0 && playingUri().contains("kw101") }
        // After playing kw101, then kw102, then kw101 again, history holds two entries with kw101
        // first.
        assertEquals(listOf("kw101", "kw102"), appContainer.libraryStore.library.value.history.tracks.map { it.id })
        // Each poll lets 500 ms of looper time pass, so the short track ends and playback moves to
        // index 1 on its own.
        rule.await { advance(500); controller.state.value.index == 1 }
        // At the end of the three-track queue, kw106 stays loaded and not playing. togglePlay then
        // plays it again at the same index, with the player back in STATE_READY.
        rule.await { advance(500); playingUri().contains("kw106") && !controller.state.value.playing }
        rule.runOnIdle { controller.togglePlay() }
        rule.await { controller.state.value.playing && controller.player.playbackState == Player.STATE_READY }
        assertEquals(2, controller.state.value.index)
    }

    /** 我的 → 我喜欢的, holding 晴天 and 七里香. */
    private fun openLovedList() {
        importScript()
        val tracks = runBlocking { appContainer.catalogs.search(SourceID.KW, "周杰伦", 1) }
        // Adds the first two KW results to love in that order, giving the list's two rows.
        rule.runOnIdle { appContainer.libraryStore.addToList("love", tracks[0]); appContainer.libraryStore.addToList("love", tracks[1]) }
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("我喜欢的 (2)").performClick()
    }

    @Test
    fun mvButtonPlaysMvOrSaysThereIsNone() {
        openLovedList()
        rule.onNodeWithText("七里香").performClick()
        // Opening the second loved track shows the player. onLast picks the last node reading MV.
        rule.onAllNodesWithText("MV").onLast().performClick()
        // That track has no MV, so a toast appears instead of a new URL.
        rule.await { ShadowToast.getTextOfLatestToast() == "暂无可用 MV" }
        // Stepping back to the first track, which has an MV, sets state.mvUrl and switches the
        // player to that URL.
        rule.onNodeWithText("上一首").performClick()
        rule.onAllNodesWithText("MV").onLast().performClick()
        rule.await { controller.state.value.mvUrl?.endsWith("/mv/kw/kw101.mp3") == true }
        assertTrue(playingUri().endsWith("/mv/kw/kw101.mp3"))
    }

    /** A remote's key, through the window's view root as a device delivers it. */
    private fun remote(code: Int) = listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { action ->
        rule.runOnIdle {
            // getViewRootImpl and dispatchInputEvent are not public, so reflection reaches them.
            // The key then enters through the view root like a hardware key.
            val root = View::class.java.getMethod("getViewRootImpl").invoke(rule.activity.window.decorView)
            // Event and down times are 0, the device id is VIRTUAL_KEYBOARD and the source is
            // SOURCE_DPAD. A DOWN followed by an UP makes one press.
            root.javaClass.getMethod("dispatchInputEvent", InputEvent::class.java)
                .invoke(root, KeyEvent(0, 0, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
        }
        // Runs after each event, so focus changes settle before the next event or assertion.
        rule.waitForIdle()
    }

    @Test
    fun remoteFocusStaysInPlayerAndMenuShowsMvQueue() {
        openLovedList()
        rule.onNodeWithText("晴天").requestFocus()
        // Centre on a focused row plays that track and moves focus into the player, onto the pause
        // button.
        remote(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.await { controller.state.value.playing }
        rule.onNodeWithText("暂停").assertIsFocused()
        remote(KeyEvent.KEYCODE_DPAD_DOWN)
        // Down from the controls reaches the queue, whose rows read a number, a dot and the title.
        rule.onNode(isFocused()).assert(hasText("1. 晴天"))
        remote(KeyEvent.KEYCODE_DPAD_UP)
        remote(KeyEvent.KEYCODE_DPAD_UP)
        // Two ups from the first queue row land on the MV button.
        rule.onNode(isFocused()).assert(hasText("MV"))
        remote(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.await { controller.state.value.mvUrl != null }
        // While the MV plays, MENU shows the queue with focus on its first row. The second row's
        // track has no MV, so choosing it gives the toast.
        remote(KeyEvent.KEYCODE_MENU)
        rule.onNode(isFocused()).assert(hasText("1. 晴天"))
        remote(KeyEvent.KEYCODE_DPAD_DOWN)
        remote(KeyEvent.KEYCODE_DPAD_CENTER)
        rule.await { ShadowToast.getTextOfLatestToast() == "暂无可用 MV" }
        // BACK steps out one layer at a time: first to the player's pause button, then to the list
        // row that started playback.
        remote(KeyEvent.KEYCODE_BACK)
        rule.onNodeWithText("暂停").assertIsFocused()
        remote(KeyEvent.KEYCODE_BACK)
        rule.onNodeWithText("晴天").assertIsFocused()
    }
}
