package com.hyprmx.android.sdk.model

import org.json.JSONObject

/**
 * A source of request parameters.
 */
interface ParameterCollectorIf {
    suspend fun getParameters(): JSONObject
}
