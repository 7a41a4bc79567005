/*
 * Fires each POST on a new daemon thread and returns at once. The outcome, a non-2xx status or any
 * exception, is only logged through HyprMXLog, so callers learn nothing about delivery.
 */
package app.sdk.core.tracking.events

import com.hyprmx.android.sdk.utility.HyprMXLog
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * Posts events as JSON, each on a thread of its own so that the caller never waits on the network.
 */
class EventDispatcher {
    fun send(url: String, data: JSONObject) {
        // Daemon threads don't keep the JVM running, so a post still in flight at exit is lost.
        thread(isDaemon = true) {
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(data.toString().toByteArray()) }
                val code = connection.responseCode
                connection.disconnect()
                if (code !in 200..299) {
                    HyprMXLog.e("Sending event to $url failed with HTTP $code")
                }
            } catch (e: Exception) {
                HyprMXLog.e("Sending event to $url failed: $e")
            }
        }
    }
}
