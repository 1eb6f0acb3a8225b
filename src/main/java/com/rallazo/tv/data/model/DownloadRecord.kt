/*
 * Describes one track download at a chosen quality; status, fileName, errorMessage, baseDir and
 * safUri stay mutable so later updates change the record in place.
 */
package com.rallazo.tv.data.model

import kotlinx.serialization.Serializable

@Serializable
data class DownloadRecord(
    val track: Track,
    val quality: Quality,
    var fileName: String = "",
    var status: DownloadStatus = DownloadStatus.DOWNLOADING,
    val folderID: String,
    var errorMessage: String? = null,
    var baseDir: String? = null,
    var safUri: String? = null,
)
