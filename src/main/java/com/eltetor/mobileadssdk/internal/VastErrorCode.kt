/*
 * Maps each kind of VAST failure to its numeric error code and renders that code as text through
 * IntTextSource, so it can fill any TextSource slot.
 */
package com.eltetor.mobileadssdk.internal

/**
 * VAST error codes, sent in the [ERRORCODE] macro of the VAST Error URLs.
 */
internal enum class VastErrorCode(val code: Int) : TextSource {
    XML_PARSING_ERROR(100),
    NO_AD_TAG_URI(300),
    /**
     * TIMEOUT and REQUEST_FAILED share 301, as NO_VAST_RESPONSE and NO_ADS share 303, so the text
     * sent cannot tell the two members of either pair apart.
     */
    TIMEOUT(301),
    REQUEST_FAILED(301),
    WRAPPER_LIMIT_REACHED(302),
    NO_VAST_RESPONSE(303),
    NO_ADS(303),
    LINEAR_ERROR(400),
    MEDIA_FILE_NOT_FOUND(401),
    UNSUPPORTED_MEDIA_FILE(403),
    COMPANION_SIZE_ERROR(601),
    COMPANION_LOAD_FAILED(603);

    override fun getText(): String = IntTextSource(code).text
}
