/*
 * Base for the app's small persistent stores. Each store is one JSON file that is loaded once into
 * a StateFlow and rewritten whole on every edit. Subclasses expose the data through data and
 * change it only through edit.
 */
package com.rallazo.tv.data.store

import android.content.Context
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored so that files with extra fields still load. Defaults are encoded so the
 * file holds every field.
 */
internal val storeJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** One JSON file under the app's files dir, mirrored in a StateFlow. */
open class JsonFileStore<T>(context: Context, fileName: String, private val serializer: KSerializer<T>, default: T) {
    private val file = File(context.filesDir, fileName)
    /**
     * A missing, unreadable or undecodable file falls back to the default without any error.
     */
    protected val state = MutableStateFlow(
        runCatching { storeJson.decodeFromString(serializer, file.readText()) }.getOrDefault(default)
    )
    val data: StateFlow<T> get() = state

    /**
     * Synchronized, so concurrent edits apply one after another. The file is written before the
     * flow changes, so a failed write throws and leaves the state unchanged.
     */
    @Synchronized
    protected fun edit(change: (T) -> T): T {
        val next = change(state.value)
        file.writeText(storeJson.encodeToString(serializer, next))
        state.value = next
        return next
    }
}
