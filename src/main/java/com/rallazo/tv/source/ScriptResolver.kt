/*
 * Asks the imported script for a track's stream URL. It checks that the script serves the track's
 * source, picks a quality, and sends a musicUrl request that carries the track as JSON.
 */
package com.rallazo.tv.source

import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.store.ScriptStore
import com.rallazo.tv.data.store.storeJson
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** Turns a track into a playable URL through the imported source script. */
class ScriptResolver(private val scripts: ScriptStore) {
    suspend fun resolve(track: Track, quality: Quality? = null): ResolvedTrack {
        // Fails early when no script is imported or the script lists no entry for this source.
        val cap = scripts.script.value?.capabilities?.sources?.get(track.source)
            ?: error("音源脚本不支持${track.source.displayName}")
        // Without a requested quality, the highest quality that both the track and the script
        // offer is used. A track with [Q128, FLAC] and a script with ["128k", "320k", "flac"]
        // gives FLAC; no overlap gives Q128.
        val q = quality ?: Quality.entries.lastOrNull { it in track.qualities && it.wire in cap.qualitys } ?: Quality.Q128
        val musicInfo = storeJson.encodeToJsonElement(Track.serializer(), track)
        val url = scripts.host()!!.request(buildJsonObject {
            put("source", track.source.key)
            put("action", "musicUrl")
            put("info", buildJsonObject { put("type", q.wire); put("musicInfo", musicInfo) })
        })
        return ResolvedTrack(track, url, q)
    }
}
