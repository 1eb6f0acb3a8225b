/*
 * Serializable shapes for platform songlists, leaderboards, their sort orders and tag groups. Each
 * songlist and board carries the source it came from.
 */
package com.rallazo.tv.data.model

import kotlinx.serialization.Serializable

@Serializable
data class SonglistInfo(
    val id: String,
    val name: String,
    val picURL: String? = null,
    val author: String = "",
    val playCount: Long? = null,
    val source: SourceID,
)

@Serializable
data class BoardInfo(val id: String, val name: String, val picURL: String? = null, val source: SourceID)

@Serializable
data class SonglistOrder(val id: String, val name: String)

@Serializable
data class SonglistTag(val id: String, val name: String) {
    companion object {
        /**
         * A fixed tag offered as a choice. Like any data class, it compares equal to any tag with
         * the same id and name.
         */
        val ALL = SonglistTag("", "全部")
    }
}

@Serializable
data class SonglistTagGroup(val name: String, val tags: List<SonglistTag>)
