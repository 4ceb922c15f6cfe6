package com.eltetor.mobileadssdk.internal

import java.io.Serializable
import java.net.HttpCookie

/**
 * Default serialization of this class also writes the wrapped cookie field.
 */
internal class SerializableCookie(val cookie: HttpCookie) : Serializable
