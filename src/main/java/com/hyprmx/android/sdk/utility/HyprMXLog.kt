/*
 * Writes debug and error lines to Android's log, all under one fixed tag.
 */
package com.hyprmx.android.sdk.utility

import android.util.Log

object HyprMXLog {
    private const val TAG = "AdSDK"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
