// Stand-in for the platforms' catalog servers, which can't be reached from here. It answers the app's
// catalog contract (see source/catalog/CatalogHttp.kt) from catalog.json, searching, filtering, sorting,
// paging and looking up for real, and serves audio it generates (silent MP3 frames) for tracks and MVs.
package com.rallazo.tv.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class PlatformServer(port: Int = PORT, catalogFile: File = File("stubs/platform/catalog.json")) {
    private val catalog = Json.parseToJsonElement(catalogFile.readText()).jsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url = "http://127.0.0.1:$port"
    /** Sources that answer 500, as a platform that is down. */
    val down = mutableSetOf<String>()

    init {
        server.createContext("/") { ex -> ex.use { respond(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private class Answer(val code: Int, val body: ByteArray, val type: String = "application/json; charset=utf-8")

    private fun json(e: JsonElement, code: Int = 200) = Answer(code, e.toString().toByteArray())
    private fun error(code: Int, msg: String) = json(JsonObject(mapOf("error" to JsonPrimitive(msg))), code)

    private fun respond(ex: HttpExchange) {
        val a = runCatching { route(ex.requestURI.path.trim('/').split('/'), query(ex.requestURI.rawQuery)) }
            .getOrElse { error(500, it.toString()) }
        ex.responseHeaders.add("Content-Type", a.type)
        ex.sendResponseHeaders(a.code, a.body.size.toLong())
        ex.responseBody.write(a.body)
    }

    private fun query(raw: String?) = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    private fun route(path: List<String>, q: Map<String, String>): Answer {
        if (path[0] == "audio" || path[0] == "mv") return Answer(200, silentMp3(), "audio/mpeg")
        val src = path[0]
        val c = catalog[src]?.jsonObject ?: return error(404, "unknown source $src")
        if (src in down) return error(500, "$src is down")
        val tracks = c.objs("tracks").associateBy { it.str("id") }
        fun track(id: String) = tracks[id]?.let { JsonObject(it + ("source" to JsonPrimitive(src))) }
        fun tracksOf(o: JsonObject) = JsonArray(o.ids("tracks").mapNotNull(::track))
        fun byId(key: String) = c.objs(key).firstOrNull { it.str("id") == q["id"] }
        fun info(o: JsonObject) = JsonObject(o.filterKeys { it !in setOf("tracks", "tags", "time") } + ("source" to JsonPrimitive(src)))
        val page = q["page"]?.toInt() ?: 1
        fun <T> paged(l: List<T>) = l.drop((page - 1) * PAGE).take(PAGE)
        fun matches(o: JsonObject, vararg keys: String) = keys.any { o.str(it).contains(q["keyword"].orEmpty(), ignoreCase = true) }
        val songlists = c.objs("songlists")
        return when (path.drop(1).joinToString("/")) {
            "search" -> json(JsonArray(paged(tracks.values.filter { matches(it, "name", "artist", "album") }.map { track(it.str("id"))!! })))
            "songlist/tags" -> json(c.getValue("tagGroups"))
            "songlist/list" -> json(JsonArray(paged(songlists
                .filter { q["tag"] == null || q["tag"] in it.ids("tags") }
                .sortedByDescending { if (q["order"] == "new") it.getValue("time").jsonPrimitive.long else it.getValue("playCount").jsonPrimitive.long })
                .map(::info)))
            "songlist/detail" -> byId("songlists")?.let { json(JsonObject(mapOf("name" to it.getValue("name"), "tracks" to tracksOf(it)))) } ?: error(404, "no songlist")
            "songlist/search" -> json(JsonArray(paged(songlists.filter { matches(it, "name") }).map(::info)))
            "boards" -> json(JsonArray(c.objs("boards").map(::info)))
            "board" -> byId("boards")?.let { json(tracksOf(it)) } ?: error(404, "no board")
            "detail" -> tracks[q["id"]]?.let { t ->
                json(JsonObject(mapOf("title" to t.getValue("name"), "artist" to t.getValue("artist"), "album" to t.getValue("album"), "lyrics" to t.getValue("lyrics"))))
            } ?: error(404, "no track")
            "mv" -> tracks[q["id"]]?.takeIf { it.getValue("hasMv").jsonPrimitive.content == "true" }?.let { t ->
                json(JsonObject(mapOf("id" to t.getValue("id"), "name" to t.getValue("name"), "url" to JsonPrimitive("$url/mv/$src/${t.str("id")}.mp3"))))
            } ?: error(404, "no mv")
            "url" -> when {
                tracks[q["id"]] == null -> error(404, "no track")
                tracks.getValue(q["id"]!!)["blocked"] != null -> error(403, "版权受限")
                else -> json(JsonObject(mapOf("url" to JsonPrimitive("$url/audio/$src/${q["id"]}/${q["quality"] ?: "128k"}.mp3"))))
            }
            else -> error(404, "no such path")
        }
    }

    private fun JsonObject.objs(key: String) = getValue(key).jsonArray.map { it.jsonObject }
    private fun JsonObject.ids(key: String) = getValue(key).jsonArray.map { it.jsonPrimitive.content }

    private fun JsonObject.str(key: String) = get(key)?.jsonPrimitive?.content.orEmpty()

    companion object {
        const val PORT = 18080
        private const val PAGE = 20

        /** About a second of MPEG-1 Layer III silence (128 kbps, 44.1 kHz, mono): 38 frames of 417 bytes. */
        fun silentMp3() = ByteArray(417 * 38).also { b ->
            for (f in 0 until 38) byteArrayOf(0xFF.toByte(), 0xFB.toByte(), 0x90.toByte(), 0xC4.toByte()).copyInto(b, f * 417)
        }
    }
}
