package com.eltetor.mobileadssdk.internal

import java.net.CookieManager
import java.net.CookiePolicy

import kotlinx.coroutines.withTimeoutOrNull

internal object HttpRequestHelper {

  var apiKey: String? = null

  /** A persistent cookie store. */
  val cookieManager = CookieManager(PersistentCookieStore(), CookiePolicy.ACCEPT_ORIGINAL_SERVER)

  /** The User-Agent header sent with every request. */
  var userAgent: String = ""

  /**
   * requestWithTimeout applies this to the whole request (15 000 ms is 15 s). When withTimeoutOrNull
   * expires it returns null, which becomes RequestTimeoutException.
   */
  private const val TIMEOUT_MILLIS = 15_000

  /**
   * Sends an HTTP POST request and maps the response body with [map]; a body that fails to map
   * becomes null.
   *
   * @throws RequestTimeoutException
   */
  suspend fun <U> postAndMap(
    url: String,
    body: Any?,
    map: (String) -> U?,
  ): HttpResponse<U> {
    // Always sent as POST, regardless of the caller.
    val response = requestForText(url, HttpMethod.POST, body)
    var mapped: U? = null
    // A null body leaves mapped null. Exceptions from map are swallowed, so status and content
    // type still reach the caller.
    response.body?.let { text ->
      mapped = runCatching { map(text) }.getOrNull()
    }
    // Status, message and content type pass through unchanged; only the body is replaced by its
    // mapped form.
    return HttpResponse(response.statusCode, response.message, mapped, response.text)
  }

  /**
   * Sends an HTTP request and returns the response body as a UTF-8-decoded string.
   *
   * @throws RequestTimeoutException
   */
  suspend fun requestForText(url: String, method: HttpMethod, body: Any?): HttpResponse<String> {
    val response = requestWithTimeout(url, method, body = body)
    return HttpResponse(
      response.statusCode,
      response.message,
      response.body?.let { String(it, Charsets.UTF_8) },
      response.text,
    )
  }

  /**
   * Sends an HTTP request and returns the raw response, giving up after the timeout.
   *
   * @throws RequestTimeoutException
   */
  suspend fun requestWithTimeout(url: String, method: HttpMethod, body: Any?): HttpResponse<ByteArray> =
    withTimeoutOrNull(TIMEOUT_MILLIS.toLong()) { HttpRequest(url, method, body = body).execute() }
      ?: throw RequestTimeoutException()
}
