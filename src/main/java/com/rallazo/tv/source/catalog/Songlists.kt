package com.rallazo.tv.source.catalog

import com.rallazo.tv.data.model.BoardInfo
import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SonglistOrder
import com.rallazo.tv.data.model.SonglistTag
import com.rallazo.tv.data.model.SonglistTagGroup
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import kotlinx.serialization.Serializable

/** Songlists and leaderboards of the platforms that have them. */
class Songlists(http: CatalogHttp) {
    private val services = listOf(SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX)
        .associateWith { SonglistService(it, http) }

    fun serviceFor(source: SourceID): SonglistService? = services[source]

    /** First page of every platform's songlist search; a failing platform adds nothing. */
    suspend fun searchAll(keyword: String): List<SonglistInfo> =
        services.values.flatMap { runCatching { it.search(keyword, 1) }.getOrDefault(emptyList()) }
}

class SonglistService(val source: SourceID, private val http: CatalogHttp) {
    val orders = listOf(SonglistOrder("hot", "最热"), SonglistOrder("new", "最新"))

    suspend fun fetchTags(): List<SonglistTagGroup> = http.get(source, "songlist/tags")

    suspend fun fetchRecommended(order: SonglistOrder, tag: SonglistTag, page: Int): List<SonglistInfo> =
        http.get(source, "songlist/list", "order" to order.id, "tag" to tag.id.ifEmpty { null }, "page" to page)

    suspend fun fetchDetail(info: SonglistInfo): Playlist {
        val d = http.get<SonglistDetail>(source, "songlist/detail", "id" to info.id)
        return Playlist(info.id, d.name, d.tracks)
    }

    suspend fun search(keyword: String, page: Int): List<SonglistInfo> =
        http.get(source, "songlist/search", "keyword" to keyword, "page" to page)

    suspend fun fetchBoards(): List<BoardInfo> = http.get(source, "boards")

    suspend fun fetchBoard(board: BoardInfo): List<Track> = http.get(source, "board", "id" to board.id)
}

@Serializable
private class SonglistDetail(val name: String, val tracks: List<Track>)
