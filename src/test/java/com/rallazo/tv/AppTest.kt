/*
 * Robolectric tests of the running MainActivity and of two stores reached through appContainer.
 * Each test gets its own activity from appRule. The store tests write through the container's
 * shared instance, then build a second LibraryStore or DownloadStore on the same activity to check
 * that a new instance reads the state back from where it was saved. The UI test moves between
 * sections by clicking their visible labels.
 */
package com.rallazo.tv

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.store.DownloadStore
import com.rallazo.tv.data.store.LibraryStore
import com.rallazo.tv.ui.appContainer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val rule = appRule()
    /**
     * Only id, name, artist and source are given; every other Track field takes its default.
     */
    private val track = Track("kw101", "晴天", "周杰伦", source = SourceID.KW)

    @Test
    fun startsOnRecommendAndSwitchesSections() {
        // No script is imported in this test, so the start screen shows the no-source message.
        rule.onNodeWithText("还没有可用的音源").assertExists()
        rule.onNodeWithText("设置").performClick()
        rule.onNodeWithText("导入音源脚本").assertExists()
        rule.onNodeWithText("我的").performClick()
        rule.onNodeWithText("播放历史").performClick()
        rule.onNodeWithText("还没有播放记录").assertExists()
    }

    @Test
    fun libraryTogglesMembershipAndPersists() {
        val store = appContainer.libraryStore
        val list = store.createList("通勤")
        store.addToList(list.id, track)
        // "love" is a fixed list id kept apart from userLists, which is why the reread finds the
        // track under love.tracks and not among the user lists.
        store.addToList("love", track)
        // A fresh LibraryStore sees the user list's single track, so the add was saved and not
        // only held in memory.
        assertEquals(listOf(track), LibraryStore(rule.activity).library.value.userLists.single().tracks)
        // Adding a track that is already in the list removes it. The reread below shows the user
        // list empty while love still holds its copy.
        store.addToList(list.id, track)
        val reread = LibraryStore(rule.activity).library.value
        assertEquals(emptyList<Track>(), reread.userLists.single().tracks)
        assertEquals(listOf(track), reread.love.tracks)
    }

    @Test
    fun downloadStoreListsCompletedRecordsWhoseFileIsGone() {
        val store = appContainer.downloadStore
        // Both records point under downloadRoot and neither file exists yet. Only the COMPLETED
        // one counts as missing; the DOWNLOADING kw102 is left out even though its file is absent
        // too.
        store.addRecord(DownloadRecord(track, Quality.Q128, "a.mp3", DownloadStatus.COMPLETED, "default", baseDir = store.downloadRoot.path))
        store.addRecord(DownloadRecord(track.copy(id = "kw102"), Quality.Q128, "b.mp3", DownloadStatus.DOWNLOADING, "default", baseDir = store.downloadRoot.path))
        assertEquals(setOf("kw101"), store.missingDownloads.value)
        // fileOf builds the record's path under baseDir. Creating the parent folders and writing
        // any content makes the file exist, so a newly built DownloadStore computes an empty
        // missing set.
        store.fileOf(store.records.value.getValue("kw101")).apply { parentFile!!.mkdirs(); writeText("x") }
        assertEquals(emptySet<String>(), DownloadStore(rule.activity).missingDownloads.value)
    }
}
