/*
 * Builds a click handler that sends the tracks, chosen quality and folder to the download
 * coordinator, stores the returned count in enqueued, and schedules the dialog's dismissal when
 * that count is positive.
 */
package com.rallazo.tv.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.rallazo.tv.data.model.Quality
import com.rallazo.tv.data.model.Track
import com.rallazo.tv.data.store.Settings
import com.rallazo.tv.ui.appContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal val downloadAllAction: (List<Track>, CoroutineScope, MutableState<Quality>, MutableState<String>, State<Settings>, MutableState<Int>, () -> Unit) -> (() -> Unit) = { tracks,scope,selectedQuality,selectedFolderId,settings,enqueued,onDismiss ->
    {
        val count =
            appContainer.downloadCoordinator.downloadAll(
                tracks,
                selectedQuality.value,
                selectedFolderId.value,
                settings.value.redownloadOnQualityChange,
            )
        enqueued.value = count
        // A count of zero skips the delayed dismissal, so onDismiss is not called from here.
        if (count > 0) {
            scope.launch { dismissAfterDelay(onDismiss) }
        }
    }
}
