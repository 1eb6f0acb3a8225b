/*
 * Lays out a playlist row's label with its name, track count, and a check mark when the track is
 * in the playlist. Membership is passed in rather than computed here, so this row only styles what
 * its caller decided.
 */
package com.rallazo.tv.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon
import androidx.tv.material3.Text

import com.rallazo.tv.data.model.Playlist
import com.rallazo.tv.ui.theme.AppColors

internal class PlaylistRowContent(
    private val playlist: Playlist,
    private val inList: Boolean,
) {
    @Composable
    operator fun invoke() {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The name takes all leftover width through weight(1f) and is cut with an ellipsis on
            // one line, so a long name cannot push the count or the mark off the row.
            Text(
                text = playlist.name,
                color = if (inList) AppColors.accentGreen else AppColors.textPrimary,
                fontSize = 14.sp,
                fontWeight = if (inList) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // The track count is followed by the song measure word; for example, 12 tracks read
            // "12 首".
            Text(
                text = "${playlist.tracks.size} 首",
                color = AppColors.textMuted,
                fontSize = 11.sp,
            )
            Spacer(Modifier.size(8.dp))
            // Rows that hold the track get green bold text and a green check.
            if (inList) {
                Icon(
                    imageVector = Icons.Filled.Check,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = AppColors.accentGreen,
                )
            } else {
                // An empty 18dp box takes the check's place, so the counts line up whether or not
                // a row is checked.
                Box(Modifier.size(18.dp))
            }
        }
    }
}
