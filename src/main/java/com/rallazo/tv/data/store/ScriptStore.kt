/*
 * Stores the single imported source script and its parsed capabilities in script.json; the value
 * is null until a script is imported. It also keeps one running ScriptHost for that script in
 * memory, which import sets and host() creates lazily.
 */
package com.rallazo.tv.data.store

import android.content.Context
import com.rallazo.tv.data.model.ScriptCapabilities
import com.rallazo.tv.source.ScriptHost
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable

@Serializable
data class ScriptData(val name: String, val raw: String, val capabilities: ScriptCapabilities)

/** The imported source script and what it offers; its sources are the app's active sources. */
class ScriptStore(context: Context) :
    JsonFileStore<ScriptData?>(context, "script.json", ScriptData.serializer().nullable, null) {
    val script get() = data
    /**
     * Not persisted, so host() starts the script again after a restart.
     */
    private var host: ScriptHost? = null

    /** Runs [raw]; on success it replaces the stored script. */
    suspend fun import(raw: String): Result<ScriptData> = runCatching {
        // Loading throws when the script throws or never sends inited, and decoding throws when
        // its inited data does not match. In either case nothing is stored and the old script
        // stays.
        val h = ScriptHost.load(raw)
        val caps = storeJson.decodeFromString(ScriptCapabilities.serializer(), h.initedData)
        val d = ScriptData(ScriptHost.nameOf(raw), raw, caps)
        edit { d }
        host = h
        d
    }

    /** The running script, started from the stored one on first use. */
    suspend fun host(): ScriptHost? = host ?: state.value?.let { ScriptHost.load(it.raw).also { h -> host = h } }
}
