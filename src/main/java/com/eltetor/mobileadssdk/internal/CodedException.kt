/*
 * Exception carrying a string code: either the code is given with a message and no cause, or it is
 * fixed at "1208" with a fixed timeout message and a wrapped cause.
 */
package com.eltetor.mobileadssdk.internal

class CodedException : Exception {

    val code: String

    constructor(code: String, message: String?) : super(message, null) {
        this.code = code
    }

    constructor(e: Exception?) : super("The creative is taking too long to resolve or reject messages", e) {
        this.code = "1208"
    }
}
