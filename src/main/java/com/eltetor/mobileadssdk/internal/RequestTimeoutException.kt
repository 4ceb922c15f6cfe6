package com.eltetor.mobileadssdk.internal

import java.io.InterruptedIOException

/**
 * Custom exception for indicating a request timeout.
 */
internal class RequestTimeoutException :
    InterruptedIOException("Request timed out after 15000")
