/*
 * Holds a SIMID bridge, a message and a JSON payload; invoke passes both to sendMessageAndAwait.
 */
package com.eltetor.mobileadssdk.internal

import org.json.JSONObject

internal class JsonSubmitLambda(private val owner: SimidBridge, private val request: SimidPlayerMessage, private val payload: JSONObject) {
  suspend fun invoke() {
    owner.sendMessageAndAwait(request, payload)
  }
}
