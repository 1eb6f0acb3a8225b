package com.rallazo.tv.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.tv.material3.Text
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.playback.imports.SonglistRef
import com.rallazo.tv.ui.appContainer
import com.rallazo.tv.ui.theme.AppColors
import kotlinx.coroutines.launch

/** A modal panel over the screen; BACK dismisses it. */
@Composable
fun DialogFrame(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Dialog(onDismiss, DialogProperties(usePlatformDefaultWidth = false)) {
        Column(
            Modifier.width(480.dp).clip(RoundedCornerShape(12.dp)).background(AppColors.bgCard).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            content = content,
        )
    }
}

@Composable
fun DialogButton(onClick: () -> Unit, enabled: Boolean = true, label: @Composable () -> Unit) {
    TvFocusable(onClick, enabled = enabled) { Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) { label() } }
}

@Composable
private fun Call(lambda: ComposableLambda) { lambda(currentComposer, 0) }

/** Asks for a playlist name, typed here or on a phone; "完成" stays disabled while it is blank. */
@Composable
fun PlaylistCreateDialog(onDismiss: () -> Unit, onDone: (String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var showQr by remember { mutableStateOf(false) }
    DialogFrame(onDismiss) {
        Call(ComposableSingletonsPlaylistDialogs.title)
        OutlinedTextField(name, { name = it }, label = { Call(ComposableSingletonsPlaylistDialogs.nameLabel) },
            placeholder = { Call(ComposableSingletonsPlaylistDialogs.namePlaceholder) }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DialogButton({ showQr = true }) { Call(ComposableSingletonsPlaylistDialogs.phoneInputLabel) }
            DialogButton(onDismiss) { Call(ComposableSingletonsPlaylistDialogs.cancelLabel) }
            DialogButton({ onDone(name) }, enabled = name.isNotBlank()) { Call(ComposableSingletonsPlaylistDialogs.doneLabel) }
        }
    }
    if (showQr) QrDialog({ showQr = false }) { name = it; showQr = false }
}

/** Long-press on a track: toggle it in "我喜欢的" or a user list, or put it in a new list. */
@Composable
fun PlaylistPickerDialog(track: Track, onDismiss: () -> Unit) {
    val lib by appContainer.libraryStore.library.collectAsState()
    val all = listOf(lib.love) + lib.userLists
    val firstRowFocus = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    val showCreate = remember { mutableStateOf(false) }
    DialogFrame(onDismiss) {
        Text("加入歌单：${track.name}", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        LazyColumn(Modifier.heightIn(max = 320.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            PlaylistListContent(all, firstRowFocus, track, scope)(this)
        }
        DialogButton(SetShowCreateTrue(showCreate)) { Text("新建歌单", fontSize = 13.sp) }
    }
    LaunchedEffect(Unit) { runCatching { firstRowFocus.requestFocus() } }
    if (showCreate.value) PlaylistCreateDialog({ showCreate.value = false }) { name ->
        showCreate.value = false
        scope.launch { AddTrackToNewList(name, track)(this) }
    }
}

/** The phone-input page's URL as a QR code; each text posted there goes to [onText]. */
@Composable
fun QrDialog(onDismiss: () -> Unit, onText: (String) -> Unit = {}) {
    val url = remember { appContainer.phoneInput.url }
    val qr = remember(url) {
        val m = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 240, 240)
        Bitmap.createBitmap(IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) 0xFF000000.toInt() else -1 },
            m.width, m.height, Bitmap.Config.ARGB_8888).asImageBitmap()
    }
    LaunchedEffect(Unit) { appContainer.phoneInput.texts.collect { onText(it) } }
    DialogFrame(onDismiss) {
        Text("用手机扫码输入", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Image(qr, "二维码", Modifier.size(240.dp).align(Alignment.CenterHorizontally))
        Text(url, color = AppColors.textSecondary, fontSize = 13.sp)
        DialogButton(onDismiss) { Call(ComposableSingletonsQrDialog.closeLabel) }
    }
}

/** Imports a platform songlist from a pasted link, or a bare id with a chosen source. */
@Composable
fun SonglistImportDialog(onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    var input by remember { mutableStateOf("") }
    val manualSource = remember { mutableStateOf<SourceID?>(null) }
    val customName = remember { mutableStateOf("") }
    val importing = remember { mutableStateOf(false) }
    val errorText = remember { mutableStateOf<String?>(null) }
    val doneCount = remember { mutableStateOf(-1) }
    var showQr by remember { mutableStateOf(false) }
    val parsedRef = SonglistRef.parse(input)
    val pureId = input.trim().takeIf { parsedRef == null && it.matches(Regex("\\w+")) }
    DialogFrame(onDismiss) {
        Text("导入歌单", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        OutlinedTextField(input, { input = it }, label = { Text("歌单链接或 ID") }, singleLine = true)
        if (pureId != null) Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            listOf(SourceID.KW, SourceID.WY, SourceID.KG, SourceID.TX).forEach { s ->
                TvPill(manualSource.value == s, { manualSource.value = s }) { Text(s.displayName, fontSize = 12.sp) }
            }
        }
        OutlinedTextField(customName.value, { customName.value = it }, label = { Text("歌单名称（可选）") }, singleLine = true)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            DialogButton({ showQr = true }) { Call(ComposableSingletonsSonglistImportDialog.phoneInputLabel) }
            DialogButton(
                StartImportAction(parsedRef != null || pureId != null, parsedRef, pureId, scope, manualSource, importing,
                    errorText, customName, onDismiss, doneCount),
                enabled = !importing.value,
            ) { Text(if (importing.value) "导入中…" else "导入", fontSize = 13.sp) }
        }
        if (doneCount.value >= 0) Text("已导入 ${doneCount.value} 首", color = AppColors.accentGreen, fontSize = 13.sp)
        errorText.value?.let { Text(it, color = Color(0xFFFF8A80), fontSize = 13.sp) }
    }
    if (showQr) QrDialog({ showQr = false }) { input = it; showQr = false }
}

/** Downloads [tracks] at a chosen quality into a chosen folder. */
@Composable
fun DownloadDialog(tracks: List<Track>, onDismiss: () -> Unit) {
    val scope = rememberCoroutineScope()
    val folders by appContainer.downloadStore.folders.collectAsState()
    val settings = appContainer.settingsStore.settings.collectAsState()
    val selectedQuality = remember { mutableStateOf(Quality.Q320) }
    val selectedFolderId = remember { mutableStateOf(folders.first().id) }
    val enqueued = remember { mutableStateOf(-1) }
    var newFolder by remember { mutableStateOf("") }
    DialogFrame(onDismiss) {
        Text("下载 ${tracks.size} 首", color = AppColors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Quality.entries.forEach { q -> TvPill(selectedQuality.value == q, { selectedQuality.value = q }) { Text(q.label, fontSize = 12.sp) } }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            folders.forEach { f -> TvPill(selectedFolderId.value == f.id, { selectedFolderId.value = f.id }) { Text(f.name, fontSize = 12.sp) } }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(newFolder, { newFolder = it }, label = { Text("新文件夹") }, singleLine = true, modifier = Modifier.weight(1f))
            DialogButton({ scope.launch { createFolderAndSelect(newFolder, selectedFolderId); newFolder = "" } }, enabled = newFolder.isNotBlank()) {
                Text("新建", fontSize = 13.sp)
            }
        }
        DialogButton(downloadAllAction(tracks, scope, selectedQuality, selectedFolderId, settings, enqueued, onDismiss)) {
            Text("开始下载", fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        }
        when {
            enqueued.value > 0 -> Text("已加入下载队列 ${enqueued.value} 首", color = AppColors.accentGreen, fontSize = 13.sp)
            enqueued.value == 0 -> Text("没有需要下载的歌曲", color = AppColors.textMuted, fontSize = 13.sp)
        }
    }
}
