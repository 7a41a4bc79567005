/*
 * Turns a client error into a JSON object of type name, message and severity and posts it to the
 * fixed URL through the EventDispatcher, which returns at once without a result.
 */
package com.hyprmx.android.sdk.analytics

import app.sdk.core.tracking.events.EventDispatcher
import app.utility.ClientErrorType
import org.json.JSONObject

/**
 * Sends each client error as JSON to [url].
 */
class ClientErrorController(
    private val eventDispatcher: EventDispatcher,
    private val url: String
) : ClientErrorControllerIf {

    override fun sendClientError(type: ClientErrorType, message: String, severity: Int) {
        val error = JSONObject()
            .put("type", type.name)
            .put("message", message)
            .put("severity", severity)
        eventDispatcher.send(url, error)
    }
}
