/*
 * Declares one public top-level compile-time string constant, LOG_TAG, for shared use.
 */
package com.eltetor.mobileAdsSdk.utils

const val LOG_TAG = "BMAS"
