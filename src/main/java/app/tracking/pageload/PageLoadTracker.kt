/*
 * Times how long a URL takes to load and how long the page stays open, each split into foreground
 * and background time. onForegroundChanged swaps each pair of stopwatches whose flag is set. stop
 * writes the close reason and halts the loading stopwatches. report turns the metrics map into
 * JSON and dispatches it under the URL.
 */
package app.tracking.pageload

import app.sdk.core.tracking.events.EventDispatcher
import app.sdk.core.tracking.timing.Stopwatch
import com.hyprmx.android.sdk.utility.HyprMXLog
import org.json.JSONObject

class PageLoadTracker(
    val urlToTrack: String,
    val loadingRecorder: Stopwatch,
    val loadingInBackgroundRecorder: Stopwatch,
    val onPageRecorder: Stopwatch,
    val onPageBackgroundRecorder: Stopwatch,
    val eventController: EventDispatcher
): PageTrackable {

    /**
     * buildMetrics updates this map in place; "reason" stays "loaded" unless stop runs while
     * active.
     */
    var metrics: MutableMap<String, Any> = mutableMapOf("reason" to "loaded")

    var pageActive = false
    var active = false

    override fun stop(reason: PageTrackable.CloseReason) {
        if (active) {
            active = false
            buildMetrics()["reason"] = reason.value
            loadingInBackgroundRecorder.stop()
            loadingRecorder.stop()
        }
    }


    fun buildMetrics(): MutableMap<String, Any> {
        // Each elapsed value is divided by 1000.0, so 2500 becomes 2.5.
        metrics["page_load_time"] = mapOf(
            "foreground" to (loadingRecorder.elapsed() / 1_000.0),
            "background" to (loadingInBackgroundRecorder.elapsed() / 1_000.0)
        )

        metrics["time_on_page"] = mapOf(
            "foreground" to (onPageRecorder.elapsed() / 1_000.0),
            "background" to (onPageBackgroundRecorder.elapsed() / 1_000.0)
        )

        return metrics
    }

    /**
     * Each pair is switched only while its own flag is set, so the two pairs change independently.
     */
    override fun onForegroundChanged(foreground: Boolean) {
        if (active) {
            switchRecorders(foreground, loadingRecorder, loadingInBackgroundRecorder)
        }

        if (pageActive) {
            switchRecorders(foreground, onPageRecorder, onPageBackgroundRecorder)
        }
    }

    // Stops one recorder of the pair and starts the other, depending on the flag.
    fun switchRecorders(
        foreground: Boolean,
        foregroundRecorder: Stopwatch,
        backgroundRecorder: Stopwatch
    ) {
        if (foreground) {
            foregroundRecorder.start()
            backgroundRecorder.stop()
        } else {
            foregroundRecorder.stop()
            backgroundRecorder.start()
        }
    }

    override fun report() {
        HyprMXLog.d(JSONObject(buildMetrics()).toString())
        // buildMetrics runs a second time here, so the sent times can differ slightly from the
        // logged ones.
        eventController.send(urlToTrack, JSONObject(buildMetrics()))
    }

}
