/*
 * UI tests of the search screen: typing a query, filtering by source, playing a hit, matching
 * songlists, and the history pills that repeat or clear past searches. search() replaces the
 * field's text and clicks the last node reading 搜索, because the section tab carries the same text
 * as the submit button.
 */
package com.rallazo.tv

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.rallazo.tv.ui.appContainer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @get:Rule
    val rule = appRule()

    private fun search(query: String) {
        // hasSetTextAction matches the search field, the only editable node on this screen.
        rule.onNode(hasSetTextAction()).performTextReplacement(query)
        rule.onAllNodesWithText("搜索").onLast().performClick()
    }

    @Test
    fun searchesFiltersAndPlays() {
        importScript()
        rule.onNodeWithText("搜索").performClick()
        search("周杰伦")
        rule.waitForText("简单爱")
        rule.onNodeWithText("告白气球").assertExists()
        // Choosing a source narrows the results, so a title found only on another source
        // disappears.
        rule.onAllNodesWithText("酷我")[0].performClick()
        rule.waitForText("稻香")
        rule.onNodeWithText("简单爱").assertDoesNotExist()
        // Clicking a result plays it, and the player's 上一首 button appearing shows the player
        // opened.
        rule.onNodeWithText("晴天").performClick()
        rule.waitForText("上一首")
        assertEquals("kw101", appContainer.playbackController.state.value.currentTrack?.id)
        rule.onNodeWithText("全部").performClick()
        search("金曲")
        // Waits until exactly four nodes show that songlist name. Clicking the first replaces the
        // queue with its three tracks.
        rule.await { rule.onAllNodesWithText("华语金曲精选").fetchSemanticsNodes().size == 4 }
        rule.onAllNodesWithText("华语金曲精选")[0].performClick()
        rule.await { appContainer.playbackController.state.value.queue.map { it.id } == listOf("kw101", "kw102", "kw103") }
        search("没有这首歌")
        // A query with no matches shows the empty-result message.
        rule.waitForText("没有找到相关结果")
    }

    @Test
    fun historyPillSearchesAgainAndClears() {
        platform
        rule.onNodeWithText("搜索").performClick()
        search("周杰伦")
        rule.waitForText("简单爱")
        rule.onNodeWithText("推荐").performClick()
        rule.onNodeWithText("搜索").performClick()
        // The earlier query is kept as a pill, and clicking it runs the same search again.
        rule.onNodeWithText("周杰伦").performClick()
        rule.waitForText("简单爱")
        rule.onNodeWithText("推荐").performClick()
        rule.onNodeWithText("搜索").performClick()
        rule.onNodeWithText("清空").performClick()
        rule.await { appContainer.searchHistoryStore.history.value.isEmpty() }
        // Clearing empties the store's history and removes the history heading.
        rule.onNodeWithText("搜索历史").assertDoesNotExist()
    }
}
