/*
 * Wraps an HttpCookie for Java serialization through the private writeObject and readObject hooks
 * that ObjectOutputStream and ObjectInputStream call; both must handle fields in exactly the same
 * order.
 */
package com.eltetor.mobileadssdk.internal

import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.HttpCookie

/**
 * HttpCookie is not Serializable, so the cookie is written field by field.
 */
internal class SerializableCookie(@Transient var cookie: HttpCookie) : Serializable {
    private fun writeObject(out: ObjectOutputStream) {
        out.writeObject(cookie.name)
        out.writeObject(cookie.value)
        out.writeObject(cookie.domain)
        out.writeObject(cookie.path)
        out.writeLong(cookie.maxAge)
        out.writeBoolean(cookie.secure)
        out.writeBoolean(cookie.isHttpOnly)
        out.writeInt(cookie.version)
    }

    private fun readObject(input: ObjectInputStream) {
        // HttpCookie takes the name and value in its constructor; the other fields are then set in
        // the order they were written.
        cookie = HttpCookie(input.readObject() as String, input.readObject() as String?).apply {
            domain = input.readObject() as String?
            path = input.readObject() as String?
            maxAge = input.readLong()
            secure = input.readBoolean()
            isHttpOnly = input.readBoolean()
            version = input.readInt()
        }
    }
}
