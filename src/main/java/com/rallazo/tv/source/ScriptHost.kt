/*
 * Runs one source script inside Rhino in interpreted mode and bridges it to Kotlin. load evaluates
 * a prelude that defines lx, then the script, and succeeds only if the script sends inited.
 * request calls the prelude's __request, which passes the JSON to the script's request handler and
 * reports its Promise through host.ok or host.fail into result. All script work runs on one shared
 * single-thread dispatcher, and lx.request performs its HTTP call synchronously on that thread.
 */
package com.rallazo.tv.source

import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.mozilla.javascript.Context
import org.mozilla.javascript.Function
import org.mozilla.javascript.Scriptable

/** A source script running in Rhino (interpreted) with the lx host API, on a thread of its own. */
class ScriptHost private constructor() {
    /**
     * Set once by load. It holds the standard objects, the host bridge and the script's globals
     * across calls.
     */
    private lateinit var scope: Scriptable
    private var inited: String? = null
    /**
     * Reset before each request and filled by ok or fail while microtasks are processed.
     */
    private var result: Result<String>? = null
    private val client = OkHttpClient()

    /** What the script reaches through lx.send and lx.request. */
    inner class Bridge {
        // Other event names are ignored, and a later inited replaces an earlier one.
        fun send(name: String, data: String) { if (name == "inited") inited = data }
        fun ok(value: Any?) { result = Result.success(Context.toString(value)) }
        fun fail(message: Any?) { result = Result.failure(IllegalStateException(Context.toString(message))) }
        fun request(url: String, options: String): String = runCatching {
            // options is the JSON string the prelude built from the script's options object.
            val o = Json.parseToJsonElement(options) as JsonObject
            val b = o["body"]
            // A string body is sent as it is, any other JSON body is serialized, and without a
            // body none is sent. The content type is always JSON.
            val body = ((b as? JsonPrimitive)?.takeIf { it.isString }?.content ?: b?.toString())?.toRequestBody("application/json".toMediaType())
            // The method defaults to POST when there is a body and to GET otherwise, so a body
            // given without a method is posted.
            val req = Request.Builder().url(url).method(o["method"]?.jsonPrimitive?.content?.uppercase() ?: if (body == null) "GET" else "POST", body)
            (o["headers"] as? JsonObject)?.forEach { (k, v) -> req.header(k, v.jsonPrimitive.content) }
            // The response becomes {status, body}, and non-2xx statuses are not errors here. Any
            // exception, such as a network failure, becomes {error}, which the prelude passes to
            // the callback as an Error.
            client.newCall(req.build()).execute().use { r -> buildJsonObject { put("status", r.code); put("body", r.body!!.string()) } }
        }.getOrElse { e -> buildJsonObject { put("error", e.message ?: e.toString()) } }.toString()
    }

    /**
     * Enters a Rhino context bound to the current thread and always exits it, even when the block
     * throws. Interpreted mode keeps Rhino from generating JVM bytecode, which Android cannot
     * load.
     */
    private fun <T> js(block: (Context) -> T): T {
        val cx = Context.enter()
        try {
            cx.isInterpretedMode = true
            return block(cx)
        } finally {
            Context.exit()
        }
    }

    /** The script's inited data: {sources: {kw: {actions, qualitys}, …}}. */
    val initedData: String get() = inited!!

    /** Calls the script's request handler and waits for its Promise. */
    suspend fun request(data: JsonObject): String = withContext(dispatcher) {
        js { cx ->
            result = null
            (scope.get("__request", scope) as Function).call(cx, scope, scope, arrayOf(data.toString()))
            // Promise callbacks are queued as microtasks. Without processing them here, the
            // handler's outcome never reaches result.
            cx.processMicrotasks()
            (result ?: Result.failure(IllegalStateException("脚本未返回结果"))).getOrThrow()
        }
    }

    companion object {
        /**
         * One thread serves every host, so script loads and requests never run at the same time.
         */
        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        /**
         * Defines lx for the script: on registers handlers, and send and request forward to the
         * bridge. request's callback receives the body parsed as JSON when possible and as raw
         * text otherwise. __request wraps the handler in a Promise, so a plain value, a thrown
         * error or a returned Promise all end in host.ok or host.fail.
         */
        private const val PRELUDE = """
var lx = { EVENT_NAMES: { request: 'request', inited: 'inited', updateAlert: 'updateAlert' }, handlers: {},
  on: function (name, handler) { lx.handlers[name] = handler },
  send: function (name, data) { host.send(name, JSON.stringify(data || {})) },
  request: function (url, options, callback) {
    var r = JSON.parse(String(host.request(url, JSON.stringify(options || {}))))
    if (r.error) { callback(new Error(r.error)); return }
    var body = r.body
    try { body = JSON.parse(body) } catch (e) {}
    callback(null, { statusCode: r.status, body: body }, body)
  } }
globalThis.lx = lx
function __request(data) {
  var h = lx.handlers.request
  if (!h) { host.fail('no request handler'); return }
  Promise.resolve().then(function () { return h(JSON.parse(data)) })
    .then(function (v) { host.ok(v) }, function (e) { host.fail(e && e.message || String(e)) })
}
"""

        /** Runs the script; fails when it throws or never sends inited. */
        suspend fun load(raw: String): ScriptHost = withContext(dispatcher) {
            val host = ScriptHost()
            host.js { cx ->
                host.scope = cx.initStandardObjects()
                // The bridge is exposed as the global host before the prelude runs, because the
                // prelude calls it.
                host.scope.put("host", host.scope, Context.javaToJS(host.Bridge(), host.scope))
                cx.evaluateString(host.scope, PRELUDE, "prelude", 1, null)
                cx.evaluateString(host.scope, raw, "script", 1, null)
                // Runs queued Promise work so that a script which sends inited inside a then
                // callback still counts.
                cx.processMicrotasks()
            }
            // Checked after js returns, so the Rhino context has already exited when this throws.
            check(host.inited != null) { "脚本未发送 inited" }
            host
        }

        fun nameOf(raw: String) = Regex("@name\\s+(.+)").find(raw)?.groupValues?.get(1)?.trim() ?: "未命名脚本"
    }
}
