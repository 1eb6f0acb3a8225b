/*
 * Download lifecycle states; a new DownloadRecord starts as DOWNLOADING by default.
 */
package com.rallazo.tv.data.model

enum class DownloadStatus {
    DOWNLOADING,
    COMPLETED,
    FAILED,
}
