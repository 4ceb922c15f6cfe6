/*
 * Performs one blocking HTTP GET or POST and returns the status, message and either the raw
 * response bytes or the error text. The URL is checked and normalised, an HttpURLConnection is
 * opened with 15-second timeouts, and headers are built from shared HttpRequestHelper state: the
 * user agent, the cookie store and the API key. Any body is written, request and response are
 * logged through BMALog, and cookies from the response are stored back into the shared cookie
 * manager. Response streams are decompressed according to Content-Encoding.
 */
package com.eltetor.mobileadssdk.internal

import android.util.Log
import com.eltetor.mobileadssdk.common.BMALog
import org.brotli.dec.BrotliInputStream
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

internal class HttpRequest(
    private val url: String,
    private val method: HttpMethod,
    private val body: Any?,
) {
    /**
     * Runs entirely on the calling thread. Only an IOException from reading the response stream is
     * caught; URL, connection and write failures propagate to the caller.
     */
    fun execute(): HttpResponse<ByteArray> {
        val startTime = System.currentTimeMillis()

        // The decoded value serves only as a check: a string that URLDecoder rejects, such as
        // "%zz", throws UrlEncodingException before any connection is made.
        val decoded = runCatching { URLDecoder.decode(url, "UTF-8") }
        if (decoded.isFailure) {
            val ex = UrlEncodingException(url)
            BMALog.d("BMAS", ex.message.orEmpty())
            throw ex
        }

        // A strict parse comes first; if that fails, for example because of a space in the query,
        // URL parses leniently and the multi-argument URI constructor quotes the illegal
        // characters. A string that URL also rejects throws MalformedURLException.
        val uri =
            runCatching { URI(url) }.getOrElse {
                val urlObj = URL(url)
                URI(
                    urlObj.protocol,
                    urlObj.userInfo,
                    urlObj.host,
                    urlObj.port,
                    urlObj.path,
                    urlObj.query,
                    urlObj.ref,
                )
            }

        // A non-HTTP scheme would fail this cast with ClassCastException.
        val connection = (URL(uri.toString()).openConnection()) as HttpURLConnection
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        connection.requestMethod = method.toString()
        connection.doOutput = (method == HttpMethod.POST)
        connection.useCaches = false

        // The decoders chosen below cover exactly these three encodings. mutableMapOf keeps
        // insertion order, so headers are set and logged in the order they are added.
        val headers = mutableMapOf("Accept-Encoding" to "gzip, deflate, br")

        HttpRequestHelper.userAgent?.also {
            headers["User-Agent"] = it
        }

        // Cookies stored for this URI are joined as "a=1; b=2". An empty list adds no Cookie
        // header.
        HttpRequestHelper.cookieManager.cookieStore[uri]?.let { cookies ->
            cookies.joinToString(separator = "; ").takeIf { it.isNotEmpty() }?.apply {
                headers["Cookie"] = this
            }
        }

        // The body is sent as its toString(). Content-Length, the JSON type and the bearer token
        // are added only when a body exists, so a request without a body carries no Authorization
        // header.
        val requestBody = body?.toString()
        requestBody?.also {
            val bytes = it.toByteArray(Charsets.UTF_8)
            headers.putAll(
                mapOf(
                    "Content-Length" to bytes.size.toString(),
                    "Content-Type" to "application/json",
                    "Authorization" to "Bearer ${HttpRequestHelper.apiKey}",
                    "Accept" to "*/*",
                ),
            )
        }

        // Request properties must be set before outputStream is touched, because that opens the
        // connection and later setRequestProperty calls throw IllegalStateException.
        headers.forEach { (name, value) ->
            connection.setRequestProperty(name, value)
        }

        requestBody?.also {
            BufferedWriter(OutputStreamWriter(connection.outputStream, Charsets.UTF_8))
                .use { writer ->
                    writer.write(requestBody)
                }
        }

        val currentUrl = connection.url.toString()
        if (method == HttpMethod.POST) {
            BMALog.d(TAG, "--> POST $currentUrl")
        } else {
            BMALog.d(TAG, "--> GET $currentUrl")
        }

        headers.forEach { (name, value) ->
            // The bearer token is not written to the log
            val shown = if (name == "Authorization") "Bearer ***" else value
            BMALog.d(TAG, "- $name: $shown")
        }

        if (method == HttpMethod.POST && requestBody != null) {
            BMALog.d(TAG, requestBody)
            val byteCount = requestBody.toByteArray(Charsets.UTF_8).size
            BMALog.d(TAG, "--> END POST ($byteCount-byte body)")
        }

        // Response cookies are saved before the body is read, so the next request to the same URI
        // sends them.
        val responseHeaders = connection.headerFields
        HttpRequestHelper.cookieManager.put(uri, responseHeaders)

        var responseBytes: ByteArray? = null
        var responseStringBody: String? = null

        try {
            val rawStream = connection.inputStream
            val decodedStream =
                when (responseHeaders["Content-Encoding"]?.first()) {
                    "gzip" -> GZIPInputStream(rawStream)
                    "br" -> BrotliInputStream(rawStream)
                    "deflate" -> InflaterInputStream(rawStream)
                    else -> rawStream
                }
            responseBytes = decodedStream.use { it.readBytes() }
        } catch (e: IOException) {
            // inputStream throws IOException for error statuses such as 404, so the body is taken
            // from errorStream instead. errorStream can be null when the server sent no body,
            // hence the empty stream.
            val rawStream = connection.errorStream ?: ByteArrayInputStream(ByteArray(0))
            val decodedStream =
                when (responseHeaders["Content-Encoding"]?.first()) {
                    "gzip" -> GZIPInputStream(rawStream)
                    "br" -> BrotliInputStream(rawStream)
                    "deflate" -> InflaterInputStream(rawStream)
                    else -> rawStream
                }
            responseStringBody =
                InputStreamReader(decodedStream, Charsets.UTF_8).buffered().use {
                    it.readText()
                }
        }

        val duration = System.currentTimeMillis() - startTime
        BMALog.d(
            TAG,
            "<-- ${connection.responseCode} ${connection.responseMessage} ${connection.url} (${duration}ms)",
        )

        connection.headerFields.forEach { (key, values) ->
            BMALog.v(TAG, "- $key: ${values.joinToString(";")}")
        }

        // Decoded success bytes are preferred, then the error text, then "".
        val responseString =
            responseBytes?.let { String(it, Charsets.UTF_8) }
                ?: responseStringBody
                ?: ""

        if (responseString.isNotEmpty()) {
            BMALog.v(TAG, responseString)
        }

        if (BMALog.minLogLevel == Log.VERBOSE) {
            if (connection.headerFields.isNotEmpty() || responseString.isNotEmpty()) {
                // The count is the decompressed size of the success body, or the UTF-8 length of
                // the error text.
                val byteCount = responseBytes?.size ?: responseStringBody?.toByteArray(Charsets.UTF_8)?.size
                val bodySizeStr = byteCount?.let { "($it-byte body)" } ?: ""
                BMALog.d(TAG, "<-- END HTTP $bodySizeStr")
            }
        }

        // A completed read sets body and leaves text null; the error path sets text and leaves
        // body null.
        return HttpResponse(
            statusCode = connection.responseCode,
            message = connection.responseMessage,
            body = responseBytes,
            text = responseStringBody,
        )
    }

    companion object {
        private const val TAG = "BMAS:HTTP"
    }
}
