/*
 * Stand-in for the SDK's ad server (an ad service outside this project): a small HTTP server on
 * 127.0.0.1 for the tests and the example. It answers the init request with a config for the API
 * key it was given, the ad request with a `vast_url` for a unit it has a VAST document for (204 for
 * any other unit), serves the files of its data folder (VAST documents, with {{server}} replaced by
 * its own address, media and images), and records every request it receives, tracking included.
 */
package adserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.json.JSONObject

class AdServer(private val apiKey: String, private val dataDir: File) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Every request received, as "METHOD /path?query", in arrival order. */
    val received: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Request bodies of the POST requests, by path. */
    val bodies: MutableMap<String, String> = Collections.synchronizedMap(HashMap())

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): AdServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The tracking requests received so far: the GETs that are not for a file of the data folder. */
    fun trackingRequests(): List<String> = synchronized(received) {
        received.filter { it.startsWith("GET ") && !File(dataDir, it.substringAfter(' ').substringBefore('?')).isFile }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        received += "${exchange.requestMethod} ${exchange.requestURI}"
        if (exchange.requestMethod == "POST") {
            bodies[path] = exchange.requestBody.readBytes().decodeToString()
        }
        when {
            path == "/mediation-adapter/init" -> init(exchange)
            path == "/vast/ad" -> ad(exchange)
            else -> file(exchange, File(dataDir, path))
        }
    }

    private fun init(exchange: HttpExchange) {
        if (exchange.requestHeaders.getFirst("Authorization") != "Bearer $apiKey") {
            return reply(exchange, 401, "application/json", """{"can_continue":false}""".toByteArray())
        }
        val config = """{"can_continue":true,"datadog":4,"timeouts":{"load":10000,"read":10000,"max":30000}}"""
        reply(exchange, 200, "application/json", config.toByteArray())
    }

    private fun ad(exchange: HttpExchange) {
        val unit = JSONObject(bodies[exchange.requestURI.path].orEmpty()).optString("ad_unit_id")
        if (unit.isEmpty() || !File(dataDir, "$unit.xml").isFile) {
            return reply(exchange, 204, null, null)
        }
        val answer = JSONObject().put("vast_url", "$url/$unit.xml").put("ad_request_id", received.size.toString())
        reply(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun file(exchange: HttpExchange, file: File) {
        if (!file.isFile) {
            // Tracking URLs point here: they are recorded above and answered with an empty 200.
            return reply(exchange, 200, "text/plain", ByteArray(0))
        }
        val type = when (file.extension) {
            "xml" -> "application/xml"
            "mp4" -> "video/mp4"
            "png" -> "image/png"
            else -> "application/octet-stream"
        }
        val bytes = if (file.extension == "xml") file.readText().replace("{{server}}", url).toByteArray() else file.readBytes()
        reply(exchange, 200, type, bytes)
    }

    private fun reply(exchange: HttpExchange, status: Int, type: String?, bytes: ByteArray?) {
        type?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (bytes == null) -1 else bytes.size.toLong())
        bytes?.let { exchange.responseBody.write(it) }
    }
}
