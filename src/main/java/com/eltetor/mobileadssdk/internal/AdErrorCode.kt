/*
 * Pairs each SIMID error code with its description; getText returns only the numeric code, so a
 * TextSource consumer sees "1206" for MEDIA_COULD_NOT_BE_LOADED and never the message.
 */
package com.eltetor.mobileadssdk.internal

/**
 * SIMID error codes, sent to the creative and in the [ERRORCODE] macro.
 */
internal enum class AdErrorCode(val code: String, val message: String) : TextSource {
    FUNCTIONALITY_NOT_SUPPORTED("1203", "The player does not support the requested functionality"),
    MEDIA_COULD_NOT_BE_LOADED("1206", "The SIMID media could not be loaded"),
    NO_INIT_MESSAGE_REPLY("1212", "The creative did not reply to the init message"),
    START_CREATIVE_TIMEOUT("1213", "The creative did not reply to the start message"),
    INVALID_NAVIGATION_REQUEST_URL("1217", "The navigation request has an invalid URL"),
    SESSION_NOT_CREATED("1223", "The creative did not create a session");

    override fun getText(): String = code
}
