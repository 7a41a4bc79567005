/*
 * Drives the SDK the way a host app would and prints each effect. It builds a
 * PresentationController on a Robolectric WebView and plays the page's calls through the
 * registered JavaScript interface, showing the script and started activity after every step. It
 * then runs the parameter merge, the header reader and a page load tracker on a clock moved by
 * hand, posting events and errors to example.url.
 */
package app

import android.webkit.WebView
import app.common.PresenterRegistry
import app.core.ApplicationModule
import app.core.WebViewJSEngine
import app.parameters.collect.ParameterCollector
import app.placement.PlacementImpl
import app.platform.PlatformData
import app.power.PowerSaveModeListener
import app.presentation.PresentationController
import app.presentation.PresentationControllerIf
import app.presentation.PresentationDelegator
import app.sdk.core.tracking.events.EventDispatcher
import app.sdk.core.tracking.timing.Stopwatch
import app.seltanex.header.SeltaNexHeader
import app.tracking.pageload.PageLoadTracker
import app.tracking.pageload.PageTrackable
import com.hyprmx.android.sdk.analytics.ClientErrorController
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock

/**
 * The host app's part: it creates the SDK's classes, hands in a WebView, listeners and collectors,
 * and drives each job once. Run with `mvn -B test -Dtest=Example`; events and client errors go to
 * the URL in -Dexample.url.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Prints every placement callback. Because it is a RewardedPlacementListener it also gets
     * rewards, which a plain PlacementListener doesn't.
     */
    private val listener = object : RewardedPlacementListener {
        override fun onAdStarted(placement: Placement) = println("listener: started ${placement.name}")
        override fun onAdClosed(placement: Placement, finished: Boolean) = println("listener: closed, finished=$finished")
        override fun onAdDisplayError(placement: Placement, error: HyprMXErrors) = println("listener: $error")
        override fun onAdRewarded(placement: Placement, rewardName: String, rewardQuantity: Int) =
            println("listener: rewarded $rewardQuantity $rewardName")
    }

    private fun collector(json: String) = object : ParameterCollectorIf {
        override suspend fun getParameters() = JSONObject(json)
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        // Without -Dexample.url and with nothing listening on the default, every post fails and is
        // only logged.
        val url = System.getProperty("example.url", "http://127.0.0.1:8089/events")
        val app = RuntimeEnvironment.getApplication()
        val webView = WebView(app)
        val page = shadowOf(webView)
        val events = EventDispatcher()
        // Unconfined runs any coroutine started in this scope at once on the calling thread, so
        // its effects show before the step ends.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val rewarded = PlacementImpl("rewarded", listener)
        // Building the controller registers it on the WebView under HYPRPresentationListener,
        // which the next line reads back.
        val controller = PresentationController(
            ApplicationModule(scope), "user-1", ClientErrorController(events, url), app, WebViewJSEngine(webView),
            PresentationDelegator(listOf(rewarded, PlacementImpl("interstitial", null))),
            PlatformData(), PowerSaveModeListener(), ThreadAssert(), scope
        )
        val js = page.getJavascriptInterface("HYPRPresentationListener") as PresentationControllerIf.JSInterface
        // Prints the step's name and runs it. Then it prints the page's latest script, but only if
        // it changed, and the next started activity, so a step shows only its own effects. A
        // script identical to the previous one goes unprinted.
        fun step(name: String, action: () -> Unit) {
            println("== $name")
            val before = page.lastEvaluatedJavascript
            action()
            page.lastEvaluatedJavascript.takeIf { it != before }?.let { println("page got: $it") }
            shadowOf(app).nextStartedActivity?.let { println("started: ${it.component?.shortClassName}") }
        }

        // The page gets a script creating HYPRPresentationController with {"userId":"user-1"}.
        step("init") { controller.initPresentationController() }
        step("showAd") { controller.showAd(rewarded) }
        // Per the tests, the listener sees started, 10 coins rewarded, closed finished=true,
        // closed finished=false and DISPLAY_ERROR, and a HYPRErrorAdDisplay client error is
        // posted.
        step("page events") {
            js.adStarted("rewarded")
            js.adRewarded("rewarded", "coins", "10")
            js.adFinished("rewarded")
            js.adCanceled("rewarded")
            js.adDisplayError("rewarded", "video failed")
        }
        // A readable web ad registers an offer viewer presenter and starts the offer viewer
        // activity.
        step("showWebOffer") { js.showWebOffer("""{"type":"web"}""", "{}", 1L, "{}") }
        val offer = PresenterRegistry.offerViewerPresenter!!
        println("presenter: offer viewer for a ${offer.ad.type} ad, params ${offer.params}")
        js.onTrampolineReceived("""{"url":"https://example.com"}""", "https://example.com/done", "{}", "[]")
        // tryReceive never suspends; getOrNull prints null when the channel is empty.
        println("offer presenter receives: ${offer.trampolineChannel.tryReceive().getOrNull()}")
        js.onTrampolineError("no trampoline")
        println("offer presenter receives: ${offer.trampolineChannel.tryReceive().getOrNull()}")
        step("showVastOffer") { js.showVastOffer("""{"type":"vast"}""", 2L, "{}", "om") }
        step("showMraidOffer") { js.showMraidOffer("""{"type":"mraid"}""", "{}", "rewarded", 3L, "{}") }
        step("showSeltanexOffer") { js.showSeltanexOffer("""{"type":"web_traffic"}""", "{}", 4L, "{}") }
        // AdModel.fromJson fails here, so the page gets adDismissed(false), no activity starts and
        // a HYPRErrorInvalidAd client error is posted.
        step("showWebOffer with an ad that can't be read") { js.showWebOffer("not json", "{}", 5L, "{}") }
        step("showNoAd") { js.showNoAd("{}") }
        println("presenter: ${PresenterRegistry.noOfferPresenter?.uiComponents}")
        step("showRequiredInfo") { js.showRequiredInfo("""[{"name":"age"}]""", "{}") }
        println("presenter: ${PresenterRegistry.requiredInfoPresenter?.requiredInformation}")
        // {} is an object, not an array, so reading fails and the page gets
        // requiredInfoPresentationCancelled() with no activity started.
        step("showRequiredInfo with a list that can't be read") { js.showRequiredInfo("{}", "{}") }
        // Each of these callbacks evaluates a HYPRPresentationController script, here
        // requiredInfoPresentationCompletedWithParams({"age":30}).
        step("requiredInfoCompleted") { controller.requiredInfoCompleted("""{"age":30}""") }
        step("cancelRequiredInfo") { controller.cancelRequiredInfo() }
        step("notifyAdRewarded") { controller.notifyAdRewarded() }
        step("notifyAdDismissed") { controller.notifyAdDismissed(true) }

        val parameters = runBlocking {
            // Later collectors win on shared keys, so this prints {"os":"android","sdk":2}.
            ParameterCollector(collector("""{"os":"android","sdk":1}"""), collector("""{"sdk":2}""")).getParameters()
        }
        println("== parameters: $parameters")
        println("== header (null): ${SeltaNexHeader.fromJson(null)}")
        // Every required key is present, but spinner_tint_color is left out, so the header's
        // spinnerColor reads as null.
        val header = JSONObject(
            """{"header_background_color":"D0D0D0","title_text":"Title","next_button_text":"Next",
            "finish_button_text":"Done","countdown_text":"%s","finish_button_minimum_size":{"width":70,"height":30},
            "next_button_minimum_size":{"width":70,"height":30},"next_button_color":"527FBD","finish_button_color":"2E7D32",
            "page_indicator_color":"AAAAAA","page_indicator_color_selected":"527FBD","minimum_header_height":50,
            "close_button_color":"5D5D5D","chevron_color":"FFFFFF"}"""
        )
        println("== header (full): ${SeltaNexHeader.fromJson(header)}")

        println("== page load")
        val tracker = PageLoadTracker(url, Stopwatch(), Stopwatch(), Stopwatch(), Stopwatch(), events)
        tracker.active = true
        tracker.loadingRecorder.start()
        // advanceBy moves the clock that Stopwatch reads, so every reading is exact: 2 s, 1 s, 5 s
        // and 2.5 s pass between the tracker calls.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        tracker.onForegroundChanged(false)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        tracker.onForegroundChanged(true)
        tracker.stop(PageTrackable.CloseReason.LOADED)
        tracker.pageActive = true
        tracker.onPageRecorder.start()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        tracker.onForegroundChanged(false)
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500))
        tracker.report()
        // If a post takes longer than this second, the JVM can exit and drop it, since dispatcher
        // threads are daemons.
        Thread.sleep(1000) // the events are sent on threads of their own
    }
}
