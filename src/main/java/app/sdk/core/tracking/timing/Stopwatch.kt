package app.sdk.core.tracking.timing

import android.os.SystemClock

/**
 * Measures time on [SystemClock.elapsedRealtime]. Runs add up: [elapsed] is the total of every run
 * in milliseconds, the current one included.
 */
class Stopwatch {
    private var total = 0L
    private var startedAt: Long? = null

    fun start() {
        if (startedAt == null) {
            startedAt = SystemClock.elapsedRealtime()
        }
    }

    fun stop() {
        total = elapsed()
        startedAt = null
    }

    fun elapsed(): Long = total + (startedAt?.let { SystemClock.elapsedRealtime() - it } ?: 0L)
}
