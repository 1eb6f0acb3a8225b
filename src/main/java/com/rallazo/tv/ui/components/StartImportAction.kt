/*
 * Runs a songlist import when invoked as a plain callback. It resolves a reference, clears the
 * shared error and marks the import as running, then imports on the given scope. On success it
 * records the count and closes after a short pause; on failure it shows the error text.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.MutableState
import com.rallazo.tv.data.model.SourceID
import com.rallazo.tv.playback.imports.SonglistImporter
import com.rallazo.tv.playback.imports.SonglistRef
import com.rallazo.tv.ui.appContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class StartImportAction(
    private val canImport: Boolean,
    private val parsedRef: SonglistRef?,
    private val pureId: String?,
    private val scope: CoroutineScope,
    private val manualSource: MutableState<SourceID?>,
    private val importing: MutableState<Boolean>,
    private val errorText: MutableState<String?>,
    private val customName: MutableState<String>,
    private val onDismiss: () -> Unit,
    private val doneCount: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        if (!canImport) return
        // A parsed reference wins; a bare id also needs a manually chosen source. If neither is
        // available, nothing changes.
        val ref = parsedRef ?: pureId?.let { id ->
            val src = manualSource.value ?: return
            SonglistRef(src, id)
        } ?: return
        importing.value = true
        errorText.value = null
        scope.launch {
            runCatching {
                SonglistImporter.importPlaylist(
                    ref,
                    customName.value.ifBlank { null },
                    appContainer.songlists,
                    appContainer.libraryStore,
                )
            }.onSuccess { result ->
                doneCount.value = result.count
                // Importing is cleared before the 900 ms delay, so the done state holds that long
                // before onDismiss runs.
                importing.value = false
                delay(900)
                onDismiss()
            }.onFailure { e ->
                errorText.value = e.localizedMessage ?: e.toString()
                // onDismiss is not called on failure, so the error text stays set.
                importing.value = false
            }
        }
    }
}
