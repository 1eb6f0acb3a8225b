/*
 * Drives downloads end to end. Tracks come from a KW search after importing the script, the
 * coordinator queues them, and the tests poll DownloadStore records until each one is COMPLETED or
 * FAILED. Finished files are read back with jaudiotagger to check that title, artist, album and
 * lyrics were written into the tag. Other tests cover skipping finished tracks, changing quality,
 * redownloading a deleted file, playback switching to the local copy, and one title from two
 * sources.
 */
package com.rallazo.tv

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.rallazo.tv.data.model.DownloadStatus
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.playList
import kotlinx.coroutines.runBlocking
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule
    val rule = appRule()
    /**
     * A getter, so each use reads the container's current store.
     */
    private val store get() = appContainer.downloadStore
    /**
     * Imports the script again on every call before searching KW page 1.
     */
    private fun search(keyword: String) = runBlocking { importScript(); appContainer.catalogs.search(SourceID.KW, keyword, 1) }
    /**
     * Null when no record exists yet for the id.
     */
    private fun status(id: String) = store.records.value[id]?.status

    @Test
    fun downloadAllFromPlaylistTagsFilesAndListsThemByFolder() {
        val tracks = search("周杰伦")
        // createList fills the new list with the three tracks when it is created. runOnIdle does
        // this on the UI thread once Compose is idle.
        rule.runOnIdle { appContainer.libraryStore.createList("路上", tracks) }
        rule.onNodeWithText("我的").performClick()
        // The label includes the track count, so this also confirms that all three tracks are in
        // the list.
        rule.onNodeWithText("路上 (3)").performClick()
        rule.onNodeWithText("下载全部").performClick()
        rule.onNodeWithText("开始下载").performClick()
        rule.waitForText("已加入下载队列 3 首")
        rule.await { tracks.all { status(it.id) == DownloadStatus.COMPLETED } }
        val tag = AudioFileIO.read(store.fileOf(store.records.value.getValue("kw101"))).tag
        assertEquals(listOf("晴天", "周杰伦", "叶惠美", "[00:00.00]晴天 - 周杰伦"),
            listOf(FieldKey.TITLE, FieldKey.ARTIST, FieldKey.ALBUM, FieldKey.LYRICS).map { tag.getFirst(it) })
        // Lets the dialog's delayed close run so the check below sees it gone.
        advance(1200)
        rule.onNodeWithText("开始下载").assertDoesNotExist()
        rule.onNodeWithText("已下载").performClick()
        // The downloaded view groups records by folder and shows the count after the folder's
        // label.
        rule.waitForText("默认  (3)")
    }

    @Test
    fun coordinatorSkipsDoneTracksFailsRefusedOnesAndRedownloads() {
        val coordinator = appContainer.downloadCoordinator
        val (sunny, refused) = search("周杰伦")[0] to search("平凡之路")[0]
        // downloadAll returns how many tracks it queued. Both tracks are new here, and the refused
        // one is still counted.
        rule.runOnIdle { assertEquals(2, coordinator.downloadAll(listOf(sunny, refused), Quality.Q320, "default", false)) }
        // The refused track ends as FAILED, and the server's refusal text is kept as its
        // errorMessage.
        rule.await { status("kw101") == DownloadStatus.COMPLETED && status("kw104") == DownloadStatus.FAILED }
        assertEquals("版权受限", store.records.value.getValue("kw104").errorMessage)
        // With sunny already completed at Q320, the flag alone at the same quality queues nothing,
        // and a new quality alone queues nothing. Only the flag together with a different quality
        // (Q128) queues it again, and the record then carries Q128.
        rule.runOnIdle {
            assertEquals(0, coordinator.downloadAll(listOf(sunny), Quality.Q320, "default", true))
            assertEquals(0, coordinator.downloadAll(listOf(sunny), Quality.Q128, "default", false))
            assertEquals(1, coordinator.downloadAll(listOf(sunny), Quality.Q128, "default", true))
        }
        rule.await { store.records.value.getValue("kw101").let { it.status == DownloadStatus.COMPLETED && it.quality == Quality.Q128 } }
        // Deleting the file does not update missingDownloads by itself. refreshMissing rescans,
        // and then kw101 is reported.
        store.fileOf(store.records.value.getValue("kw101")).delete()
        store.refreshMissing()
        assertEquals(setOf("kw101"), store.missingDownloads.value)
        // redownload takes a track id and fetches the file again, which empties the missing set
        // once it completes.
        rule.runOnIdle { coordinator.redownload("kw101") }
        rule.await { store.missingDownloads.value.isEmpty() && status("kw101") == DownloadStatus.COMPLETED }
        rule.runOnIdle { playList(listOf(sunny), 0) }
        // When a completed local file exists, playing the track uses it, so the media item's URI
        // has the file scheme.
        rule.await { appContainer.playbackController.player.currentMediaItem?.localConfiguration?.uri?.scheme == "file" }
    }

    @Test
    fun sameArtistAndTitleFromTwoSourcesGetTwoFilesInOneFolder() {
        // The same title searched on KW and on WY gives one track from each source.
        val pair = search("后来") + runBlocking { appContainer.catalogs.search(SourceID.WY, "后来", 1) }
        rule.runOnIdle { assertEquals(2, appContainer.downloadCoordinator.downloadAll(pair, Quality.Q128, "default", false)) }
        rule.await { pair.all { status(it.id) == DownloadStatus.COMPLETED } }
        val files = pair.map { store.fileOf(store.records.value.getValue(it.id)) }
        // Two distinct paths: tracks from different sources with the same artist and title don't
        // overwrite each other.
        assertEquals(2, files.toSet().size)
        // Each file carries the album of its own source, in the order of pair.
        assertEquals(listOf("我等你", "滚石香港黄金十年"), files.map { AudioFileIO.read(it).tag.getFirst(FieldKey.ALBUM) })
    }
}
