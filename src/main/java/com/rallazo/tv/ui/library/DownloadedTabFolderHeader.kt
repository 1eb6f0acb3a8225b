/*
 * Renders one folder's header text in a lazy list, taking the track count from the size of the
 * record list passed in rather than from the folder itself.
 */
package com.rallazo.tv.ui.library

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import com.rallazo.tv.data.model.DownloadFolder
import com.rallazo.tv.data.model.DownloadRecord
import com.rallazo.tv.ui.theme.AppColors

/** Header showing a download folder's name and its track count. */
internal class DownloadedTabFolderHeader(
    private val folder: DownloadFolder,
    private val folderTracks: List<DownloadRecord>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Two spaces separate the name from the count, so a folder named Jazz with 12 records
        // reads "Jazz  (12)".
        Text(
            text = "${folder.name}  (${folderTracks.size})",
            color = AppColors.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
