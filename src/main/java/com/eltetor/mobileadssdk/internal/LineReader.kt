/*
 * Reads LF-terminated lines from a file stream through its own 8192-byte buffer, and the
 * constructor rejects every charset except US-ASCII. A line that ends inside the current buffer is
 * decoded straight from it. A line that runs past the buffer end is copied into a
 * DecodingOutputStream across refills until an LF appears. readLine and close both lock on the
 * input stream.
 */
package com.eltetor.mobileadssdk.internal

import java.io.Closeable
import java.io.EOFException
import java.io.FileInputStream
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

class LineReader(
    private val inputStream: FileInputStream,
    @JvmField val charset: Charset
) : Closeable {

    private var buffer: ByteArray? = if (charset == StandardCharsets.US_ASCII) {
        ByteArray(8192)
    } else {
        throw IllegalArgumentException("Unsupported encoding")
    }
    private var bufferPos = 0
    private var bufferEnd = 0

    /**
     * A null buffer marks the reader closed, so a second close does nothing, and readLine
     * afterwards throws IOException.
     */
    override fun close() {
        synchronized(inputStream) {
            if (buffer != null) {
                buffer = null
                inputStream.close()
            }
        }
    }

    // Returns the next line without its LF (or CRLF) terminator.
    fun readLine(): String {
        synchronized(inputStream) {
            val bufNonNull = buffer ?: throw IOException("LineReader is closed")
            if (bufferPos >= bufferEnd) {
                val b = buffer ?: throw IllegalArgumentException("Required value was null.")
                val read = inputStream.read(b, 0, b.size)
                if (read == -1) throw EOFException()
                bufferEnd = read
                bufferPos = 0
            }
            var i = bufferPos
            while (i < bufferEnd) {
                if (bufNonNull[i] == 10.toByte()) {
                    // This index is the line's end, stepping back over a CR just before the LF.
                    // For bytes a, b, CR, LF at bufferPos 0, the LF is at 3 and the CR at 2, so
                    // the end is 2, the line is "ab" and bufferPos becomes 4.
                    val length = if (i == bufferPos || bufNonNull[i - 1] != 13.toByte()) i else i - 1
                    val r = String(buffer!!, bufferPos, length - bufferPos, charset)
                    bufferPos = i + 1
                    return r
                }
                i++
            }
            // The line spans several buffer fills; collect it in an extra stream.
            val out = DecodingOutputStream(bufNonNull, this, bufferEnd - bufferPos + 80)
            while (true) {
                out.write(bufNonNull, bufferPos, bufferEnd - bufferPos)
                // Marking the buffer spent before reading means a read that throws leaves
                // bufferPos >= bufferEnd, so the next call refills instead of reusing stale bytes.
                bufferEnd = -1
                val b = buffer ?: throw IllegalArgumentException("Required value was null.")
                val read = inputStream.read(b, 0, b.size)
                // End of file in mid-line throws EOFException and drops the bytes gathered so far.
                if (read == -1) throw EOFException()
                bufferEnd = read
                bufferPos = 0
                var j = 0
                while (j < bufferEnd) {
                    if (bufNonNull[j] == 10.toByte()) {
                        // After a refill bufferPos is 0, so this only skips an empty write when
                        // the LF is the first byte.
                        if (j != bufferPos) {
                            out.write(bufNonNull, bufferPos, j - bufferPos)
                        }
                        bufferPos = j + 1
                        return out.toString()
                    }
                    j++
                }
            }
        }
    }
}
