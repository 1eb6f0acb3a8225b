/*
 * Enums for the supported platforms and audio qualities. Their serial names equal their keys, so
 * JSON files and request parameters use the same short strings.
 */
package com.rallazo.tv.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A music platform; [key] is its wire and serial name. */
@Serializable
enum class SourceID(val key: String, val displayName: String) {
    @SerialName("kw") KW("kw", "酷我"),
    @SerialName("kg") KG("kg", "酷狗"),
    @SerialName("tx") TX("tx", "QQ音乐"),
    @SerialName("wy") WY("wy", "网易云"),
    @SerialName("mg") MG("mg", "咪咕"),
}

/** Audio quality by its wire name. */
@Serializable
enum class Quality(val wire: String, val label: String) {
    /**
     * Entries run from lowest to highest quality. ScriptResolver picks the last entry that both a
     * track and the script support, so this order matters.
     */
    @SerialName("128k") Q128("128k", "标准"),
    @SerialName("320k") Q320("320k", "高品"),
    @SerialName("flac") FLAC("flac", "无损"),
    @SerialName("flac24bit") FLAC24("flac24bit", "Hi-Res"),
}
