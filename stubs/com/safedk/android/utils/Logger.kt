// Stand-in for the SafeDK logger, which no package registry serves: it only writes the message to
// android.util.Log so that the SDK's calls to it run.
package com.safedk.android.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(message: String) {
        Log.d("SafeDK", message)
    }
}
