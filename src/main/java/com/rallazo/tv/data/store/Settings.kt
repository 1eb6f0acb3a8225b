/*
 * Two small JSON-backed stores: app settings, changed only by whole-value transforms, and recent
 * search queries.
 */
package com.rallazo.tv.data.store

import android.content.Context
import com.rallazo.tv.data.model.LocalFolderRecord
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable
data class Settings(
    val redownloadOnQualityChange: Boolean = false,
    /** A device folder (picked with the system's tree picker) that downloads are copied into. */
    val localFolder: LocalFolderRecord? = null,
)

class SettingsStore(context: Context) :
    JsonFileStore<Settings>(context, "settings.json", Settings.serializer(), Settings()) {
    val settings get() = data
    /**
     * Goes through the synchronized edit, so each concurrent update sees the result of the one
     * before.
     */
    fun update(change: (Settings) -> Settings) { edit(change) }
}

class SearchHistoryStore(context: Context) :
    JsonFileStore<List<String>>(context, "search_history.json", ListSerializer(String.serializer()), emptyList()) {
    val history get() = data
    /**
     * A repeated query moves to the front without a duplicate, and only the latest 20 are kept.
     * Queries are stored exactly as given, so case or spacing variants count as different queries.
     */
    fun add(query: String) { edit { (listOf(query) + (it - query)).take(20) } }
    fun clear() { edit { emptyList() } }
}
