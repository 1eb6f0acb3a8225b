/*
 * Turns pasted share text into a platform songlist reference and imports that songlist's tracks as
 * a new user playlist. parse takes the first link in the text, picks the platform from the link's
 * host and then finds the id. importPlaylist fetches the songlist's detail through the catalog
 * service for that platform and saves it through LibraryStore.
 */
package com.rallazo.tv.playback.imports

import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.data.model.SonglistInfo
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.store.LibraryStore
import com.rallazo.tv.source.catalog.Songlists

/** A platform songlist, as pasted by the user. */
data class SonglistRef(val source: SourceID, val id: String) {
    companion object {
        /**
         * The host is matched by substring and the first match wins, so order decides overlaps. MG
         * has no entry and is never parsed.
         */
        private val hosts = listOf("kuwo" to SourceID.KW, "kugou" to SourceID.KG, "qq.com" to SourceID.TX, "163" to SourceID.WY)

        /** The songlist of a platform link: its id parameter, else the last number in its path. */
        fun parse(text: String): SonglistRef? {
            // The link runs up to the first whitespace, so the share text around it is ignored.
            // Text with no link gives null.
            val url = Regex("https?://\\S+").find(text)?.value ?: return null
            val host = url.substringAfter("://").substringBefore('/')
            val source = hosts.firstOrNull { it.first in host }?.second ?: return null
            // An id query or fragment parameter wins. Otherwise the last all-digit path segment
            // followed by /, ., # or the end is used: "/list/98765.html" gives 98765, while
            // "?id=abc&x=1" gives abc.
            val id = Regex("[?&#]id=(\\w+)").find(url)?.groupValues?.get(1)
                ?: Regex("/(\\d+)(?=[/?.#]|$)").findAll(url.substringBefore('?')).lastOrNull()?.groupValues?.get(1)
                ?: return null
            return SonglistRef(source, id)
        }
    }
}

object SonglistImporter {
    class Result(val playlist: Playlist, val count: Int)

    /** Fetches the songlist and stores it as a new playlist, named [name] or as the songlist. */
    suspend fun importPlaylist(ref: SonglistRef, name: String?, songlists: Songlists, library: LibraryStore): Result {
        val service = songlists.serviceFor(ref.source) ?: error("不支持的平台：${ref.source.displayName}")
        /**
         * Only the id and source are known here, and the name is left empty. The new playlist
         * therefore takes the fetched name unless a name was given.
         */
        val list = service.fetchDetail(SonglistInfo(ref.id, "", source = ref.source))
        /**
         * count is the number of fetched tracks, all of which are stored.
         */
        return Result(library.createList(name ?: list.name, list.tracks), list.tracks.size)
    }
}
