/*
 * Runs a small HTTP server on the TV that serves a one-field form. A phone on the same network
 * opens url, types text and sends it, and each sent text reaches the collectors of texts. Every
 * request, GET or POST, gets the same form back. Port 0 lets the system choose a free port, which
 * listeningPort reports once the server has started.
 */
package com.rallazo.tv.playback

import fi.iki.elonen.NanoHTTPD
import java.net.Inet4Address
import java.net.NetworkInterface
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Text typed on a phone: a one-field form served on the TV; each text posted is emitted on [texts]. */
class PhoneInput : NanoHTTPD(0) {
    /**
     * With no collector, a posted text is dropped. A slow collector can have up to 8 texts
     * waiting; after that tryEmit fails and further texts are dropped, because tryEmit never
     * suspends.
     */
    private val _texts = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val texts: SharedFlow<String> = _texts

    /** This device's LAN address, loopback when it has none. */
    val url: String
        get() {
            val lan = runCatching {
                NetworkInterface.getNetworkInterfaces().toList().flatMap { it.inetAddresses.toList() }
                    .firstOrNull { it is Inet4Address && !it.isLoopbackAddress }?.hostAddress
            }.getOrNull()
            // The address is looked up again on every read. Any failure while listing interfaces
            // falls back to loopback, which a phone cannot reach.
            return "http://${lan ?: "127.0.0.1"}:$listeningPort/"
        }

    override fun serve(session: IHTTPSession): Response {
        if (session.method == Method.POST) {
            // The body must be parsed before POST form fields appear in parameters.
            session.parseBody(HashMap())
            val text = session.parameters["text"]?.firstOrNull()?.trim()
            // Input that is empty or only whitespace is ignored.
            if (!text.isNullOrEmpty()) _texts.tryEmit(text)
        }
        return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", FORM)
    }

    private companion object {
        const val FORM = "<!doctype html><meta charset=utf-8><meta name=viewport content='width=device-width'>" +
            "<form method=post accept-charset=utf-8><input name=text autofocus><button>发送到电视</button></form>"
    }
}
