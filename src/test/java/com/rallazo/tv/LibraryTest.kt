/*
 * UI tests of the library screens: the long-press picker that toggles a track in a list, the
 * new-playlist dialog, opening and deleting a playlist, and play history. openHistory puts one
 * track into history through the store, so each test starts from a known row. createInDialog
 * drives the name dialog and checks that its confirm button stays disabled until a name is typed.
 * Toasts are read through Robolectric's ShadowToast, polled because they are posted
 * asynchronously.
 */
package com.rallazo.tv

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performSemanticsAction
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    @get:Rule
    val rule = appRule()
    private val track = Track("kw101", "晴天", "周杰伦", source = SourceID.KW)
    /**
     * A getter, so each read sees the store's latest value.
     */
    private val library get() = appContainer.libraryStore.library.value

    private fun openHistory() {
        // The history is seeded on the UI thread before navigating, so the list is filled when the
        // screen opens.
        rule.runOnIdle { appContainer.libraryStore.addHistory(track) }
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("播放历史").performClick()
    }

    private fun createInDialog(name: String) {
        // More than one node can carry this label. onLast clicks the last match.
        rule.onAllNodesWithText("新建歌单").onLast().performClick()
        rule.onNodeWithText("完成").assertIsNotEnabled()
        rule.onNodeWithText("歌单名称").performTextInput(name)
        rule.onNodeWithText("完成").performClick()
    }

    @Test
    fun pickerTogglesTrackInListWithToast() {
        openHistory()
        // Sends the long-click semantics action directly to open the list picker for the row.
        rule.onNodeWithText("晴天").performSemanticsAction(SemanticsActions.OnLongClick)
        rule.onNodeWithText("我喜欢的").performClick()
        rule.await { ShadowToast.getTextOfLatestToast() == "已加入「我喜欢的」" }
        assertEquals(listOf(track), library.love.tracks)
        // Choosing the same list a second time removes the track, as the second toast shows.
        rule.onNodeWithText("我喜欢的").performClick()
        rule.await { ShadowToast.getTextOfLatestToast() == "已从「我喜欢的」移除" }
    }

    @Test
    fun pickerPutsTrackInNewList() {
        openHistory()
        rule.onNodeWithText("晴天").performSemanticsAction(SemanticsActions.OnLongClick)
        createInDialog("通勤")
        // The new list is created with the picked track already in it.
        rule.await { library.userLists.singleOrNull()?.tracks == listOf(track) }
    }

    @Test
    fun createsOpensAndDeletesPlaylists() {
        rule.onNodeWithText("我的").performClick()
        createInDialog("夜跑")
        // The label shows the track count, 0 for a list just created.
        rule.onNodeWithText("夜跑 (0)").performClick()
        rule.onNodeWithText("删除歌单").performClick()
        // After deletion the screen again shows the new-playlist entry, and userLists is empty.
        rule.waitForText("新建歌单")
        assertEquals(emptyList<Any>(), library.userLists)
    }

    @Test
    fun historyListsPlayedTracksAndClears() {
        openHistory()
        rule.onNodeWithText("晴天").assertExists()
        rule.onNodeWithText("清空历史").performClick()
        // Clearing history brings back the empty-history message.
        rule.waitForText("还没有播放记录")
    }
}
