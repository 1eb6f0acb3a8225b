/*
 * Calls the catalog, songlist and MV services directly through appContainer inside runBlocking,
 * with no UI. The @Before touches the lazy platform server so it is running. The @After empties
 * its down set, because the server is shared by the whole run and a source left down would fail
 * later tests.
 */
package com.rallazo.tv

import com.rallazo.tv.data.model.SonglistTag
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.ui.appContainer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
    @Before fun up() { platform }
    @After fun down() { platform.down.clear() }

    @Test
    fun searchAllInterleavesSourcesAndSkipsFailingOnes() = runBlocking {
        val catalogs = appContainer.catalogs
        // The expected order shows searchAll merging sources in turn: one result each from kw, wy,
        // kg and tx, then the remaining kw results once the others run out.
        assertEquals(listOf("kw101", "wy101", "kg101", "tx101", "kw102", "kw106"), catalogs.searchAll("周杰伦").map { it.id })
        // Marking wy down makes the server answer 500 for it. searchAll drops that source and
        // keeps the others in the same order, and a direct search returns an empty list instead of
        // throwing.
        platform.down += "wy"
        assertEquals(listOf("kw101", "kg101", "tx101", "kw102", "kw106"), catalogs.searchAll("周杰伦").map { it.id })
        assertEquals(emptyList<Track>(), catalogs.search(SourceID.WY, "周杰伦", 1))
        // MG has no songlist service (serviceFor returns null below), and searching it also yields
        // an empty list.
        assertEquals(emptyList<Track>(), catalogs.search(SourceID.MG, "周杰伦", 1))
    }

    @Test
    fun songlistServiceBrowsesLooksUpAndFindsMvs() = runBlocking {
        val kw = appContainer.songlists.serviceFor(SourceID.KW)!!
        // With the first order and ALL, the songlists come back as 7101, 7103, 7102. The second
        // order with the second tag of the single tag group both narrows and reorders them.
        val hot = kw.fetchRecommended(kw.orders[0], SonglistTag.ALL, 1)
        assertEquals(listOf("7101", "7103", "7102"), hot.map { it.id })
        val folk = kw.fetchTags().single().tags[1]
        assertEquals(listOf("7102", "7103"), kw.fetchRecommended(kw.orders[1], folk, 1).map { it.id })
        assertEquals(listOf("kw101", "kw102", "kw103"), kw.fetchDetail(hot[0]).tracks.map { it.id })
        // An unknown songlist id makes fetchDetail throw rather than return an empty detail.
        assertTrue(runCatching { kw.fetchDetail(hot[0].copy(id = "nope")) }.isFailure)
        assertEquals(3, kw.fetchBoard(kw.fetchBoards()[1]).size)
        assertNull(appContainer.songlists.serviceFor(SourceID.MG))
        val track = kw.fetchDetail(hot[0]).tracks[0]
        // getMvUrl gives a URL for a track that has an MV and throws for one that has none
        // (kw102).
        assertTrue(appContainer.mvResolver.getMvUrl(track).bestUrl()!!.endsWith("/mv/kw/kw101.mp3"))
        assertTrue(runCatching { appContainer.mvResolver.getMvUrl(track.copy(id = "kw102")) }.isFailure)
    }
}
