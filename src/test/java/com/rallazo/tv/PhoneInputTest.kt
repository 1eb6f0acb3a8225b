/*
 * Tests text entry from a phone and songlist import. postFromPhone sends a form POST to the app's
 * phoneInput HTTP listener on localhost. The text then fills the field that the open QR dialog
 * belongs to, search or playlist name, and the tests wait for the result on screen. The import
 * test pastes a share link, then a bare id with a chosen source, and shows the server's error in
 * between. parsesPlatformLinks calls SonglistRef.parse directly.
 */
package com.rallazo.tv

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.playback.imports.SonglistRef
import com.rallazo.tv.ui.appContainer
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhoneInputTest {
    @get:Rule
    val rule = appRule()
    /**
     * A getter, read fresh on each use.
     */
    private val lists get() = appContainer.libraryStore.library.value.userLists

    private fun postFromPhone(text: String) {
        // A condition that is already true still idles the main looper once, so work queued there
        // runs before the port is read.
        rule.await { true }
        val c = URL("http://127.0.0.1:${appContainer.phoneInput.listeningPort}/").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        // The body is url-encoded form data with a single field named text. It is encoded as UTF-8
        // so non-ASCII input arrives intact.
        c.outputStream.use { it.write("text=${URLEncoder.encode(text, "UTF-8")}".toByteArray()) }
        // Reading responseCode sends the request and waits for the reply. 200 means the app
        // accepted the text.
        assertEquals(200, c.responseCode)
    }

    @Test
    fun phoneTextFillsSearchAndCreateDialog() {
        platform
        rule.onNodeWithText("搜索").performClick()
        rule.onNodeWithText("手机扫码输入").performClick()
        rule.onNodeWithContentDescription("二维码").assertExists()
        // The dialog prints phoneInput.url as text beside the QR code.
        rule.onNodeWithText(appContainer.phoneInput.url).assertExists()
        postFromPhone("周杰伦")
        rule.waitForText("简单爱")
        // Receiving the text closes the QR dialog and runs the search with it.
        rule.onNodeWithContentDescription("二维码").assertDoesNotExist()
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("新建歌单").performClick()
        rule.onNodeWithText("手机扫码输入").performClick()
        rule.onNodeWithContentDescription("二维码").assertExists()
        postFromPhone("周末")
        rule.waitForText("周末")
        rule.onNodeWithText("完成").performClick()
        // The received name is confirmed with 完成 and becomes the only user list.
        rule.await { lists.map { it.name } == listOf("周末") }
    }

    @Test
    fun importsSonglistFromLinkOrIdAndShowsErrors() {
        platform
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("导入歌单").performClick()
        val field = rule.onAllNodes(hasSetTextAction()).onFirst()
        // Text around the link is ignored. The source and the id 7101 are both taken from the
        // link.
        field.performTextInput("分享歌单 https://www.kuwo.cn/playlist_detail/7101 来自酷我")
        rule.onNodeWithText("导入").performClick()
        rule.waitForText("已导入 3 首")
        // The import creates a user list named after the songlist, holding its 3 tracks.
        rule.await { lists.singleOrNull()?.let { it.name == "华语金曲精选" && it.tracks.size == 3 } == true }
        // Lets the result dialog close after its delay before opening it again.
        advance(1000)
        rule.onNodeWithText("导入歌单").performClick()
        // A bare id needs a source chosen by hand. 9999 is not in the KW catalog, so the server's
        // 404 is shown.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("9999")
        rule.onNodeWithText("酷我").performClick()
        rule.onNodeWithText("导入").performClick()
        rule.waitForText("HTTP 404", substring = true)
        // The source name can appear more than once, so the first match is clicked.
        // performTextReplacement then leaves only 7402 in the field.
        rule.onAllNodesWithText("网易云").onFirst().performClick()
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextReplacement("7402")
        rule.onNodeWithText("导入").performClick()
        rule.await { lists.any { it.name == "民谣时光" && it.tracks.size == 3 } }
    }

    @Test
    fun parsesPlatformLinks() {
        // Each platform host maps to its SourceID, with the id taken from the path or the id query
        // parameter. A link with surrounding text still parses, while an unknown host or a bare id
        // gives null.
        assertEquals(SonglistRef(SourceID.WY, "7401"), SonglistRef.parse("https://music.163.com/#/playlist?id=7401"))
        assertEquals(SonglistRef(SourceID.TX, "7301"), SonglistRef.parse("https://y.qq.com/n/ryqq/playlist/7301"))
        assertEquals(SonglistRef(SourceID.KG, "7201"), SonglistRef.parse("来自 https://www.kugou.com/songlist/7201/?src=share 的歌单"))
        assertEquals(null, SonglistRef.parse("https://example.com/playlist/7101"))
        assertEquals(null, SonglistRef.parse("7101"))
    }
}
