/*
 * Checks the presentation controller through its WebView. Each test calls the controller or its
 * registered JavaScript interface, then reads the result: the last evaluated script, the next
 * started activity, the presenters in PresenterRegistry, the listener calls in calls, or the
 * client errors the EventReceiver caught. JUnit makes a new instance per test, so the controller,
 * WebView and receiver are fresh each time.
 */
package app.presentation

import android.webkit.WebView
import app.EventReceiver
import app.common.PresenterRegistry
import app.core.ApplicationModule
import app.core.WebViewJSEngine
import app.offer.TrampolineEvent
import app.placement.PlacementImpl
import app.platform.PlatformData
import app.power.PowerSaveModeListener
import app.sdk.core.tracking.events.EventDispatcher
import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.analytics.ClientErrorController
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementListener
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PresentationControllerTest {
    /**
     * Records listener callbacks as strings in order, so one list comparison checks both what was
     * called and in which sequence.
     */
    private val calls = mutableListOf<String>()
    private val rewardedListener = object : RewardedPlacementListener {
        override fun onAdStarted(placement: Placement) { calls += "started ${placement.name}" }
        override fun onAdClosed(placement: Placement, finished: Boolean) { calls += "closed ${placement.name} $finished" }
        override fun onAdDisplayError(placement: Placement, error: HyprMXErrors) { calls += "error ${placement.name} $error" }
        override fun onAdRewarded(placement: Placement, rewardName: String, rewardQuantity: Int) {
            calls += "rewarded ${placement.name} $rewardName $rewardQuantity"
        }
    }
    /**
     * Delegates every PlacementListener method to rewardedListener but isn't a
     * RewardedPlacementListener, which lets rewardReachesOnlyRewardedListener tell the two apart.
     */
    private val plainListener = object : PlacementListener by rewardedListener {}
    private val app = RuntimeEnvironment.getApplication()
    private val webView = WebView(app)
    private val receiver = EventReceiver()
    /**
     * Unconfined starts any coroutine in this scope at once on the caller's thread, so results are
     * visible when the call returns.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val rewarded = PlacementImpl("rewarded", rewardedListener)
    /**
     * Its client errors post to the receiver's URL through a separate EventDispatcher.
     */
    private val controller = PresentationController(
        ApplicationModule(scope), "user-1", ClientErrorController(EventDispatcher(), receiver.url), app,
        WebViewJSEngine(webView), PresentationDelegator(listOf(rewarded, PlacementImpl("plain", plainListener))),
        PlatformData(), PowerSaveModeListener(), ThreadAssert(), scope
    )
    /**
     * Building the controller registers it on the WebView, so this lookup needs controller
     * initialized first, which the field order ensures.
     */
    private val page = shadowOf(webView).getJavascriptInterface("HYPRPresentationListener")
        as PresentationControllerIf.JSInterface

    /**
     * Holds only the latest script, so each assertion has to follow the call that produced it.
     */
    private fun lastScript() = shadowOf(webView).lastEvaluatedJavascript

    /**
     * Takes the next started activity off Robolectric's queue and returns its class name, or null
     * when none is waiting.
     */
    private fun startedActivity() = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Stops the server so its port and thread don't outlive the test.
     */
    @After
    fun closeReceiver() = receiver.close()

    @Test
    fun registersOnPageAndCreatesPageController() {
        // The registered interface is the controller object itself.
        assertSame(controller, page)
        controller.initPresentationController()
        assertEquals("const HYPRPresentationController = new PresentationController({\"userId\":\"user-1\"});", lastScript())
    }

    @Test
    fun showsAdInPage() {
        controller.showAd(rewarded)
        assertEquals("HYPRPresentationController.showAd(\"rewarded\");", lastScript())
    }

    @Test
    fun placementEventsReachListenerAndDisplayErrorIsSent() {
        page.adStarted("rewarded")
        page.adRewarded("rewarded", "coins", "10")
        page.adFinished("rewarded")
        page.adCanceled("rewarded")
        page.adDisplayError("rewarded", "broken")
        // adFinished closes with finished true and adCanceled with false; the text "10" arrives as
        // the number 10.
        assertEquals(
            listOf("started rewarded", "rewarded rewarded coins 10", "closed rewarded true", "closed rewarded false",
                "error rewarded DISPLAY_ERROR"),
            calls
        )
        // next waits up to five seconds, since the error is posted from a dispatcher thread.
        val sent = receiver.next()
        assertEquals("HYPRErrorAdDisplay", sent.getString("type"))
        assertEquals("adDisplayError with error: broken", sent.getString("message"))
    }

    @Test
    fun rewardReachesOnlyRewardedListener() {
        // plainListener isn't a RewardedPlacementListener, so the reward is dropped and calls
        // stays empty.
        page.adRewarded("plain", "coins", "10")
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun offersRegisterPresenterAndStartOfferViewer() {
        // Maps each expected ad type, taken from the type field of the ad JSON, to the call that
        // shows it.
        val offers = mapOf<String, () -> Unit>(
            "web" to { page.showWebOffer("""{"type":"web"}""", "{}", 1L, "p1") },
            "vast" to { page.showVastOffer("""{"type":"vast"}""", 2L, "p2", "om") },
            "mraid" to { page.showMraidOffer("""{"type":"mraid"}""", "{}", "rewarded", 3L, "p3") },
            "web_traffic" to { page.showSeltanexOffer("""{"type":"web_traffic"}""", "{}", 4L, "p4") }
        )
        for ((type, show) in offers) {
            show()
            // startedActivity consumes the intent, so every iteration sees only its own start.
            assertEquals(HyprMXOfferViewerActivity::class.java.name, startedActivity())
            assertEquals(type, PresenterRegistry.offerViewerPresenter!!.ad.type)
            assertEquals(type, PresenterRegistry.offerViewerPresenter!!.offerEventBridge.adType)
        }
    }

    @Test
    fun unreadableAdIsDismissedInPageAndSent() {
        // Unparseable ad JSON makes AdModel.fromJson fail and report an invalid-ad client error.
        page.showWebOffer("not json", "{}", 1L, "{}")
        assertEquals("HYPRPresentationController.adDismissed(false);", lastScript())
        assertEquals(null, startedActivity())
        assertEquals("HYPRErrorInvalidAd", receiver.next().getString("type"))
    }

    @Test
    fun trampolineEventsReachOfferPresenter() {
        // Showing an offer first creates and registers the presenter whose channel is read.
        page.showWebOffer("""{"type":"web"}""", "{}", 1L, "{}")
        val channel = PresenterRegistry.offerViewerPresenter!!.trampolineChannel
        page.onTrampolineReceived("""{"url":"u"}""", "done", "config", "[]")
        page.onTrampolineError("failed")
        // tryReceive doesn't suspend and getOrThrow fails on an empty channel; events come out in
        // the order the page sent them.
        val received = channel.tryReceive().getOrThrow() as TrampolineEvent.Received
        assertEquals("u", received.trampoline.json.getString("url"))
        assertEquals(listOf("done", "config", "[]"), listOf(received.completionUrl, received.sdkConfig, received.impressions))
        assertEquals(TrampolineEvent.Error("failed"), channel.tryReceive().getOrThrow())
    }

    @Test
    fun noAdRegistersPresenterAndStartsNoOffers() {
        page.showNoAd("""{"title":"none"}""")
        assertEquals(HyprMXNoOffersActivity::class.java.name, startedActivity())
        assertEquals("none", PresenterRegistry.noOfferPresenter!!.uiComponents.json.getString("title"))
    }

    @Test
    fun requiredInfoRegistersPresenterOrIsCancelled() {
        page.showRequiredInfo("""[{"name":"age"},{"name":"zip"}]""", "{}")
        assertEquals(HyprMXRequiredInformationActivity::class.java.name, startedActivity())
        assertEquals(
            listOf("age", "zip"),
            PresenterRegistry.requiredInfoPresenter!!.requiredInformation.map { it.json.getString("name") }
        )
        // {} is a JSON object, not an array, so the list can't be read. The earlier start was
        // already consumed, so null shows that none followed.
        page.showRequiredInfo("{}", "{}")
        assertEquals("HYPRPresentationController.requiredInfoPresentationCancelled();", lastScript())
        assertEquals(null, startedActivity())
    }

    @Test
    fun callbacksRunTheirPageScripts() {
        // Keys are the script expected after the HYPRPresentationController. prefix, which the
        // assertion adds.
        val scripts = mapOf(
            "requiredInfoPresentationCompletedWithParams({\"age\":3});" to { controller.requiredInfoCompleted("{\"age\":3}") },
            "requiredInfoPresentationCancelled();" to { controller.cancelRequiredInfo() },
            "adRewarded();" to { controller.notifyAdRewarded() },
            "adDismissed(true);" to { controller.notifyAdDismissed(true) }
        )
        for ((script, callback) in scripts) {
            callback()
            assertEquals("HYPRPresentationController.$script", lastScript())
        }
    }
}
