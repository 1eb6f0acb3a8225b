/*
 * One quality option for a music video; bestUrl picks the first entry whose url is non-empty.
 */
package com.rallazo.tv.data.model

data class MvQuality(
    val type: String,
    val url: String? = null,
    val size: String? = null
)
