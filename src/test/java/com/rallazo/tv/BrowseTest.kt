/*
 * UI tests that browse the home, songlist and leaderboard screens against the local
 * PlatformServer. Results arrive asynchronously, so each step waits for text to appear instead of
 * asserting at once. Every test touches the lazy platform value, directly or through importScript,
 * so the server is listening before the app sends its first request.
 */
package com.rallazo.tv

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.rallazo.tv.ui.appContainer
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    @get:Rule
    val rule = appRule()

    @Test
    fun homeShowsScriptSourcesAndPlaysASonglist() {
        rule.onNodeWithText("打开设置").performClick()
        rule.onNodeWithText("导入音源脚本").assertExists()
        // The home source line and recommended songlists are checked only after a script has been
        // imported here.
        importScript()
        rule.onNodeWithText("推荐").performClick()
        rule.waitForText("酷我 · 网易云 · 酷狗 · QQ音乐", substring = true)
        rule.onAllNodesWithText("热歌榜")[0].assertExists()
        rule.onNodeWithText("推荐歌单").assertExists()
        rule.onAllNodesWithText("民谣时光")[0].performClick()
        rule.waitForText("后来")
        rule.onNodeWithText("后来").performClick()
        // Clicking a row in the opened songlist starts playback of that track. The condition polls
        // the controller until its current id is kw103.
        rule.await { appContainer.playbackController.state.value.currentTrack?.id == "kw103" }
    }

    @Test
    fun songlistScreenSwitchesSourceOrderAndTag() {
        // Touching the lazy value starts the server without importing a script.
        platform
        rule.onNodeWithText("歌单").performClick()
        rule.waitForText("周末通勤歌单")
        rule.onNodeWithText("网易云").performClick()
        rule.onNodeWithText("最新").performClick()
        rule.onNodeWithText("民谣").performClick()
        // Waits until a songlist that doesn't match the chosen source, order and tag drops out of
        // the list. This shows the filters reached the request.
        rule.await { rule.onAllNodesWithText("华语金曲精选").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("民谣时光").performClick()
        rule.waitForText("消愁")
    }

    @Test
    fun leaderboardOpensABoard() {
        importScript()
        rule.onAllNodesWithText("排行榜")[0].performClick()
        rule.waitForText("新歌榜 · 酷狗")
        rule.onNodeWithText("新歌榜 · 酷狗").performClick()
        rule.waitForText("成都")
        // Only the chosen board's tracks are shown, so a title from another board must be absent.
        rule.onNodeWithText("青花瓷").assertDoesNotExist()
    }
}
