/*
 * Reads the picked file's text on the IO dispatcher, then passes it to the app's script store for
 * import, reporting each stage through the shared status string.
 */
package com.rallazo.tv.ui.settings

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.rallazo.tv.ui.appContainer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 读取用户选择的文件并导入为自定义脚本。 */
internal suspend fun importPickedFile(
    status: MutableState<String>,
    context: Context,
    uri: Uri,
) {
    status.value = "正在读取文件…"
    // Any exception or a null stream from the resolver becomes null here instead of propagating.
    val raw = withContext(Dispatchers.IO) {
        runCatching {
            context.contentResolver.openInputStream(uri)?.bufferedReader()?.use { it.readText() }
        }.getOrNull()
    }
    // An empty file counts as a failed read, so the store never receives blank input.
    if (raw.isNullOrEmpty()) {
        status.value = "读取文件失败"
        return
    }
    status.value = "正在导入文件…"
    // Success shows the imported script's name, and failure shows the error message.
    status.value = appContainer.scriptStore.import(raw).fold(
        onSuccess = { "已导入：${it.name}" },
        onFailure = { "导入失败：${it.message}" },
    )
}
