/*
 * Platform search, music-video lookup and track details over the catalog contract. Each is a
 * single JSON GET routed by the track's source.
 */
package com.rallazo.tv.source.catalog

import com.rallazo.tv.data.model.MusicVideoInfo
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.model.TrackDetails
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/** One platform's track search over the catalog contract. */
abstract class SongCatalog(val source: SourceID, protected val http: CatalogHttp) {
    /**
     * Decodes the response straight into tracks. The subclasses only fix the source.
     */
    open suspend fun search(keyword: String, page: Int): List<Track> =
        http.get(source, "search", "keyword" to keyword, "page" to page)
}

class KuwoSearch(http: CatalogHttp) : SongCatalog(SourceID.KW, http)
class KugouSearch(http: CatalogHttp) : SongCatalog(SourceID.KG, http)
class NetEaseSearch(http: CatalogHttp) : SongCatalog(SourceID.WY, http)
class QQSearch(http: CatalogHttp) : SongCatalog(SourceID.TX, http)

/** Looks up a track's music video. */
class MvResolver(private val http: CatalogHttp) {
    suspend fun getMvUrl(track: Track): MusicVideoInfo {
        // Reads the fields as strings. A missing field stays null, and a field that is not a
        // primitive throws.
        val o = http.get<JsonObject>(track.source, "mv", "id" to track.id)
        fun s(k: String) = o[k]?.jsonPrimitive?.content
        return MusicVideoInfo(id = s("id"), name = s("name"), url = s("url"))
    }
}

/** Fetches what tagging a download needs. */
class DetailFetcher(private val http: CatalogHttp) {
    /**
     * A JSON null response decodes to null.
     */
    suspend fun fetch(track: Track): TrackDetails? = http.get(track.source, "detail", "id" to track.id)
}
