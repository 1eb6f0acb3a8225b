package com.rallazo.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil.compose.AsyncImage
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.ui.theme.AppColors

/** A D-pad focusable surface: highlighted while focused, clicked with OK, long-pressed when asked. */
@Composable
fun TvFocusable(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (focused) AppColors.bgFocused else AppColors.bgCard)
            .border(2.dp, if (focused) AppColors.accentGreen else Color.Transparent, RoundedCornerShape(8.dp))
            .onFocusChanged { focused = it.isFocused }
            .combinedClickable(enabled = enabled, onLongClick = onLongClick, onClick = onClick),
    ) { content() }
}

@Composable
fun TvPill(selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    TvFocusable(onClick, modifier.border(1.dp, if (selected) AppColors.accentGreen else Color.Transparent, RoundedCornerShape(8.dp))) {
        Box(Modifier.padding(horizontal = 14.dp, vertical = 6.dp)) { content() }
    }
}

/** Cover art; a solid placeholder when there is none or it can't load. */
@Composable
fun Artwork(url: String?, modifier: Modifier = Modifier) {
    Box(modifier.clip(RoundedCornerShape(6.dp)).background(AppColors.bgFocused)) {
        if (!url.isNullOrBlank()) AsyncImage(url, null, Modifier.matchParentSize(), contentScale = ContentScale.Crop)
    }
}

@Composable
fun TvCard(title: String, coverUrl: String?, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    TvFocusable(onClick, modifier, enabled = enabled) {
        Column(Modifier.padding(8.dp)) {
            Artwork(coverUrl, Modifier.fillMaxWidth().aspectRatio(1f))
            Text(title, color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

@Composable
fun MediaCard(title: String, coverUrl: String?, subtitle: String?, onClick: () -> Unit) {
    TvFocusable(onClick) {
        Column(Modifier.padding(8.dp)) {
            Artwork(coverUrl, Modifier.fillMaxWidth().aspectRatio(1f))
            Text(title, color = AppColors.textPrimary, fontSize = 13.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (subtitle != null) Text(subtitle, color = AppColors.textMuted, fontSize = 11.sp, maxLines = 1)
        }
    }
}

/** The best quality a track offers. */
@Composable
fun QualityBadge(qualities: List<Quality>) {
    val best = qualities.maxOrNull() ?: return
    Text(best.label, color = AppColors.textSecondary, fontSize = 10.sp)
}

@Composable
fun SourceChip(source: SourceID) {
    Box(Modifier.clip(RoundedCornerShape(4.dp)).background(AppColors.bgFocused).padding(horizontal = 6.dp, vertical = 2.dp)) {
        Text(source.displayName, color = AppColors.textSecondary, fontSize = 10.sp)
    }
}

@Composable
fun EmptyHint(text: String, modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) { Text(text, color = AppColors.textMuted, fontSize = 15.sp) }
}

@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(modifier, contentAlignment = Alignment.Center) { CircularProgressIndicator(color = AppColors.accentGreen) }
}

/** Attaches [requester] (the caller decides which item is first). */
fun Modifier.focusRequesterIfFirst(requester: FocusRequester) = focusRequester(requester)
