/*
 * Hashes a string with SHA-256 into 64 lowercase hex characters.
 */
package com.eltetor.mobileadssdk.internal

import java.security.MessageDigest

internal class Sha256HexHash(
    private val input: String
) : () -> String {
    override fun invoke(): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray encodes as UTF-8.
        val bytes = input.toByteArray()
        digest.update(bytes, 0, bytes.size)

        val hashBytes = digest.digest()

        // Lowercased since the formatter emits uppercase.
        return hashBytes.joinToString("", transform = ByteToHexFormatter)
            .lowercase()
    }
}
