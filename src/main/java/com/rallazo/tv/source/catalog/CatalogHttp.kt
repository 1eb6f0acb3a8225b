/*
 * Plain HTTP access to the catalog service. text builds the per-platform URL and returns the body,
 * get decodes that body into a type, fetch checks the status on the IO dispatcher, and download
 * streams a body into a file.
 */
package com.rallazo.tv.source.catalog

import com.rallazo.tv.data.model.SourceID
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody

/** The platforms' catalog contract: GET {baseUrl}/{source.key}/{path}?{params} answering JSON. */
class CatalogHttp(val baseUrl: String) {
    val client = OkHttpClient()
    /**
     * Unknown fields are skipped, so responses may carry more than the models hold.
     */
    val json = Json { ignoreUnknownKeys = true }

    suspend fun text(source: SourceID, path: String, vararg params: Pair<String, Any?>): String {
        // A trailing slash on baseUrl is dropped so the path has a single separator. toHttpUrl
        // throws on a malformed base.
        val url = "${baseUrl.trimEnd('/')}/${source.key}/$path".toHttpUrl().newBuilder()
        // Null values are left out, so optional parameters can be passed as null.
        params.forEach { (k, v) -> if (v != null) url.addQueryParameter(k, v.toString()) }
        return fetch(url.build().toString()) { it.string() }
    }

    /**
     * Inline and reified so callers name the target type, as in get<JsonObject>(...).
     */
    suspend inline fun <reified T> get(source: SourceID, path: String, vararg params: Pair<String, Any?>): T =
        json.decodeFromString(text(source, path, *params))

    /**
     * Runs on IO because execute blocks. The response is closed once read returns, so read must
     * consume the body before returning.
     */
    suspend fun <T> fetch(url: String, read: (ResponseBody) -> T): T = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { resp ->
            if (!resp.isSuccessful) throw IOException("HTTP ${resp.code}: $url")
            read(resp.body!!)
        }
    }

    /** Streams [url] into [dest], reporting the share done (0..1) when the length is known. */
    suspend fun download(url: String, dest: File, progress: (Float) -> Unit) = fetch(url) { body ->
        val total = body.contentLength()
        // Creates missing folders; an existing file at dest is overwritten.
        dest.parentFile?.mkdirs()
        body.byteStream().use { input ->
            dest.outputStream().use { out ->
                val buf = ByteArray(16384)
                var done = 0L
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    done += n
                    // No progress is reported when the length is unknown (-1) or 0. For example, 5
                    // MB done of 20 MB reports 0.25, and the last chunk reports 1.0.
                    if (total > 0) progress(done.toFloat() / total)
                }
            }
        }
    }
}
