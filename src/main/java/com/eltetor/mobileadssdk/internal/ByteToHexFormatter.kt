/*
 * Formats one byte as two uppercase hex digits; -1 gives FF.
 */
package com.eltetor.mobileadssdk.internal

internal object ByteToHexFormatter : (Byte) -> String {
    override fun invoke(value: Byte): String {
        return "%02X".format(value)
    }
}
