/*
 * One call reports a client error of a given type, message and severity.
 */
package com.hyprmx.android.sdk.analytics

import app.utility.ClientErrorType

interface ClientErrorControllerIf {
    fun sendClientError(type: ClientErrorType, message: String, severity: Int)
}
