/*
 * Ad exception whose message combines the given message and response code, with no cause.
 */
package com.eltetor.mobileadssdk.internal

class ImageDownloadException(message: String, responseCode: Int) :
    AdException("Couldn't download image. Response code: $responseCode; Message: $message", null)
