/*
 * Implements java.net.CookieStore as an in-memory map from origin URI to cookie list. The map is
 * loaded from SharedPreferences at construction and written back on each add or remove. Each
 * incoming URI is reduced by UriUtils.toOrigin before lookup, so every path on one origin shares a
 * list. Every overriding method is synchronized on the store, so iterator removals do not race
 * with other calls. Expired cookies are pruned from memory whenever get or getCookies walks them,
 * but those prunes are not written to preferences.
 */
package com.eltetor.mobileadssdk.internal

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.eltetor.mobileadssdk.SdkCore
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI

/**
 * Cookie store keyed by origin URI, mirrored to the "eltetor_cookies" preferences:
 * "domains_store" lists origins, "domain_<origin>" lists cookie names, and "cookie_<origin><name>"
 * holds one Base64-serialized cookie.
 */
class PersistentCookieStore : CookieStore {

    /**
     * SdkCore.appContext must be set before construction, or this throws.
     */
    private val sharedPreferences: SharedPreferences = SdkCore.appContext!!.getSharedPreferences("eltetor_cookies", Context.MODE_PRIVATE)
    private val cookiesByUri = LinkedHashMap<URI, MutableList<HttpCookie>>()

    init {
        // If "domains_store" is missing, orEmpty yields an empty list and the store starts empty.
        val domainsList = sharedPreferences.getString("domains_store", null)
            ?.split(",")
            .orEmpty()
        domainsList.forEach {
            val domain = it
            sharedPreferences.getString("domain_$domain", null)?.let {
                val cookies = ArrayList<HttpCookie>()
                it.split(",").forEach { cookieName ->
                    val key = "cookie_$domain" + cookieName
                    val cookieStr = sharedPreferences.getString(key, null)
                    // An entry that is missing or fails to decode is skipped, so the loaded list
                    // holds only cookies that decoded.
                    val cookie = cookieStr?.let { c -> decodeCookie(c) }
                    if (cookie != null) {
                        cookies.add(cookie)
                    }
                }

                // URI.create throws IllegalArgumentException if a stored origin string is not a
                // valid URI.
                cookiesByUri[URI.create(domain)] = cookies.toMutableList()
            }
        }
    }

    /**
     * Reverses encodeCookie: Base64 text becomes bytes, then a SerializableCookie, then its
     * HttpCookie. Any failure, including a failed cast, is caught by runCatching and gives null.
     */
    private fun decodeCookie(str: String): HttpCookie? {
        return runCatching {
            ObjectInputStream(ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT))).use { ois ->
                val obj = ois.readObject() as SerializableCookie
                obj.cookie
            }
        }.getOrNull()
    }

    private fun encodeCookie(cookie: HttpCookie): String? {
        return runCatching {
            val os = ByteArrayOutputStream()
            ObjectOutputStream(os).use { oos ->
                oos.writeObject(SerializableCookie(cookie))
                oos.flush()

                // The bytes are taken after flush so the serialized object is fully in the buffer,
                // and before use closes the stream.
                Base64.encodeToString(os.toByteArray(), Base64.DEFAULT)
            }
        }.getOrNull()
    }

    @Synchronized
    override fun add(uri: URI, cookie: HttpCookie) {
        val resolvedUri = UriUtils.toOrigin(uri)
        // An already-expired cookie, for example one with Max-Age 0, is treated as a delete
        // request instead of being stored.
        if (cookie.hasExpired()) {
            remove(resolvedUri, cookie)
            return
        }
        // An equal cookie is removed first, so the new one replaces it. HttpCookie equality
        // compares name and domain case-insensitively, plus path.
        val cookies = cookiesByUri[resolvedUri]?.apply {
            this.remove(cookie)
        } ?: ArrayList<HttpCookie>().also { cookiesByUri[resolvedUri] = it }

        cookies.add(cookie)

        val editor = sharedPreferences.edit()

        // The full origin list is rewritten on each add, so a newly seen origin is persisted with
        // its first cookie.
        editor.putString("domains_store", cookiesByUri.keys.joinToString(","))

        val cookieNames = mutableSetOf<String>()
        cookies.forEach {
            cookieNames.add(it.name)

            editor.putString("cookie_$resolvedUri${it.name}", encodeCookie(it))
        }
        // Names are collected in a set, so the stored name list has no duplicates.
        editor.putString("domain_$resolvedUri", cookieNames.joinToString(","))

        editor.apply()
    }

    @Synchronized
    override fun get(uri: URI): List<HttpCookie> {
        val originUri = UriUtils.toOrigin(uri)

        val result = ArrayList<HttpCookie>()
        // An unknown origin contributes nothing from this first pass.
        val cookies = cookiesByUri[originUri]
            ?: ArrayList()

        val iterator = cookies.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.hasExpired()) {
                iterator.remove()
            } else {
                result.add(next)
            }
        }

        cookiesByUri.forEach { uriEntry ->
            val item = uriEntry.key
            val cookies = uriEntry.value
            // The request's own origin was already handled in the first pass, so it is skipped
            // here to avoid duplicates.
            if (originUri == item) {
                return@forEach
            }

            val cookiesIterator = cookies.iterator()
            while (cookiesIterator.hasNext()) {
                val next = cookiesIterator.next()
                if (!HttpCookie.domainMatches(next.domain, originUri.host)) {
                    continue
                }

                if (next.hasExpired()) {
                    cookiesIterator.remove()
                } else {
                    result.add(next)
                }
            }
        }

        return result.toList()
    }

    @Synchronized
    override fun getCookies(): MutableList<HttpCookie> {
        return ArrayList<HttpCookie>().apply {
            cookiesByUri.forEach {
                val cookies = ArrayList<HttpCookie>()
                val iterator = it.value.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.hasExpired()) {
                        iterator.remove()
                        continue
                    }

                    cookies.add(next)
                }
                addAll(cookies)
            }
        }
    }

    @Synchronized
    override fun getURIs(): List<URI> {
        return cookiesByUri.keys.toList()
    }

    @Synchronized
    override fun remove(uri: URI, cookie: HttpCookie): Boolean {
        val originUri = UriUtils.toOrigin(uri)
        val cookies = cookiesByUri[originUri]
        val result = if (cookies == null) {
            false
        } else {
            val result = cookies.remove(cookie)
            // When the last cookie goes, the origin leaves the map, so the name list written below
            // becomes null.
            if (cookies.isEmpty()) {
                cookiesByUri.remove(originUri)
            }

            result
        }

        if (result) {
            val editor = sharedPreferences.edit()
            editor.putString("domain_$originUri", cookiesByUri[originUri]?.joinToString(",") { it.name })
            editor.remove("cookie_$originUri${cookie.name}")
            editor.apply()

            return true
        } else {
            return false
        }
    }

    @Synchronized
    override fun removeAll(): Boolean {
        // This clears every key in the "eltetor_cookies" preferences file, not only the cookie
        // keys. The return value is true only if memory held any origin.
        sharedPreferences.edit()
            .clear()
            .apply()
        val result = cookiesByUri.isNotEmpty()
        cookiesByUri.clear()

        return result
    }
}
