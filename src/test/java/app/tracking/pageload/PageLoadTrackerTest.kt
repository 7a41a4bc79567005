/*
 * Drives a PageLoadTracker under Robolectric, moving the shadow system clock between foreground
 * changes, stop and report, then checks the JSON event that reaches an EventReceiver and the close
 * reason kept in metrics.
 */
package app.tracking.pageload

import app.EventReceiver
import app.sdk.core.tracking.events.EventDispatcher
import app.sdk.core.tracking.timing.Stopwatch
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class PageLoadTrackerTest {
    private val receiver = EventReceiver()
    private val tracker = PageLoadTracker(receiver.url, Stopwatch(), Stopwatch(), Stopwatch(), Stopwatch(), EventDispatcher())

    /**
     * Moves Robolectric's shadow system clock, so each time span is set exactly rather than waited
     * for.
     */
    private fun advance(millis: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(millis))

    @Test
    fun reportsForegroundAndBackgroundTimesInSeconds() {
        tracker.active = true
        tracker.loadingRecorder.start()
        advance(2000)
        tracker.onForegroundChanged(false)
        advance(1500)
        tracker.onForegroundChanged(true)
        advance(500)
        tracker.stop(PageTrackable.CloseReason.LOADED)
        tracker.pageActive = true
        tracker.onPageRecorder.start()
        advance(4000)
        tracker.onForegroundChanged(false)
        advance(3000)
        tracker.report()
        // Load time adds the 2000 and 500 ms foreground spans into 2.5 and takes 1500 ms as
        // background 1.5; time on page splits 4000 ms foreground from 3000 ms background.
        assertEquals(
            """{"reason":"loaded","page_load_time":{"foreground":2.5,"background":1.5},""" +
                """"time_on_page":{"foreground":4,"background":3}}""",
            receiver.next().toString()
        )
    }

    @Test
    fun secondStopKeepsFirstReason() {
        tracker.active = true
        tracker.stop(PageTrackable.CloseReason.CLOSED)
        // This later stop with another reason must not replace closed.
        tracker.stop(PageTrackable.CloseReason.LOADED)
        assertEquals("closed", tracker.metrics["reason"])
    }

    /**
     * JUnit builds a new instance, and so a new receiver, for each test, so each one is closed
     * here.
     */
    @After
    fun closeReceiver() = receiver.close()
}
