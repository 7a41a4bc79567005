/*
 * Connects a JavaScript presentation controller running in a WebView engine to native ad screens
 * and placement listeners. Native calls such as showAd or notifyAdDismissed build script strings
 * and evaluate them in the engine. The script calls back through methods exposed under the name
 * HYPRPresentationListener. Those methods either resolve a placement by name and notify its
 * listener, or build a presenter, store it in PresenterRegistry and start an activity. Each entry
 * point except showOffer launches a coroutine on this object's scope, so the work runs after the
 * call returns. The other scripts refer to the HYPRPresentationController constant that
 * initPresentationController defines, and offer screens receive trampoline events through a
 * broadcast channel created for each shown offer.
 */
package app.presentation

import app.common.JSRunner
import app.common.PresenterRegistry
import app.core.ApplicationModule
import app.core.JSEngine
import app.core.WebViewJSEngine
import app.data.model.AdModel
import app.data.model.RequiredInformation
import app.data.model.Trampoline
import app.data.model.UiComponents
import app.offer.TrampolineEvent
import app.placement.PlacementImpl
import app.platform.PlatformData
import app.power.PowerSaveModeListener
import app.utility.ClientErrorType
import app.utility.OperationResult

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

import com.hyprmx.android.sdk.activity.HyprMXNoOffersActivity
import com.hyprmx.android.sdk.activity.HyprMXOfferViewerActivity
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import com.hyprmx.android.sdk.assert_.ThreadAssert
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.RewardedPlacementListener
import com.hyprmx.android.sdk.utility.HyprMXLog
import com.safedk.android.utils.Logger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel

import org.json.JSONObject

/**
 * Bridges the JavaScript presentation controller with the offer, no-offer and
 * required information activities.
 */
class PresentationController(
    private val applicationModule: ApplicationModule,
    val userId: String,
    val clientErrorController: ClientErrorControllerIf,
    val context: Context,
    private val jsEngine: JSEngine,
    val presentationDelegator: PresentationDelegator,
    val platformData: PlatformData,
    powerSaveModeListener: PowerSaveModeListener,
    assert: ThreadAssert,
    scope: CoroutineScope
) : PresentationControllerIf, PresentationControllerIf.JSInterface,
    AdPresentationCallbacks, CoroutineScope {
    /**
     * Adds a coroutine name to the caller's scope, so coroutines launched here share the caller's
     * job and dispatcher and can be told apart while debugging.
     */
    private val scope = scope + CoroutineName("DefaultPresentationController")
    /**
     * Makes every launch in this class run in that named scope.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext
    /**
     * Only showOffer assigns this, so it is null until an offer has been shown, and trampoline
     * events sent before then are dropped by the safe calls. Each offer replaces it with a new
     * channel, and earlier subscribers keep the old one.
     */
    var offerChannel: BroadcastChannel<TrampolineEvent>? = null
        private set

    /**
     * Registers this object with the WebView so the script can call the JavascriptInterface
     * methods; the cast throws ClassCastException if the engine is any other JSEngine.
     */
    init {
        (jsEngine as WebViewJSEngine).addJavascriptInterface(this, "HYPRPresentationListener")
    }

    /**
     * Passes the user id as a JSON object, for example {"userId":"u1"}, and JSONObject escapes the
     * id inside the script text.
     */
    override fun initPresentationController() {
        launch {
            val initContextScript = "const HYPRPresentationController = " +
                    "new PresentationController(${JSONObject().put("userId", userId)});"
            JSRunner.Engine.Scripts.evaluate(jsEngine, initContextScript)
        }
    }

    /**
     * JSONObject.quote wraps and escapes the placement name, so a"b arrives in the script as the
     * string literal "a\"b".
     */
    override fun showAd(placement: PlacementImpl) {
        launch {
            val script = "HYPRPresentationController.showAd(${JSONObject.quote(placement.name)});"
            JSRunner.Engine.Scripts.evaluate(jsEngine, script)
        }
    }

    /**
     * requiredInfoParams is inserted unchanged, so the caller must pass valid script text, such as
     * a JSON object.
     */
    override fun requiredInfoCompleted(requiredInfoParams: String) {
        launch {
            val script = "HYPRPresentationController." +
                    "requiredInfoPresentationCompletedWithParams($requiredInfoParams);"
            JSRunner.Engine.Scripts.evaluate(jsEngine, script)
        }
    }

    /**
     * Clears the shared presentation state at once, before the coroutine tells the script;
     * showOffer also calls this with false when the ad JSON fails to parse.
     */
    override fun notifyAdDismissed(clicked: Boolean) {
        PresenterRegistry.presentationState.clear()
        launch {
            val script = "HYPRPresentationController." +
                    "adDismissed($clicked);"
            JSRunner.Engine.Scripts.evaluate(jsEngine, script)
        }
    }

    /**
     * Called from the script on cancellation: it reports the close to the listener as not
     * finished, then clears the presentation state.
     */
    @JavascriptInterface
    override fun adCanceled(placementName: String) {
        launch {
            // The cast throws ClassCastException if the delegator returns a placement of another
            // type, and the same holds for the other callbacks.
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.placementListener?.onAdClosed(placement, false)
            PresenterRegistry.presentationState.clear()
        }
    }

    /**
     * Logs the message at debug level, reports DISPLAY_ERROR to the placement listener, then sends
     * a client error with the same message text.
     */
    @JavascriptInterface
    override fun adDisplayError(placementName: String, errorMsg: String) {
        launch {
            val adDisplayErrorMessage = "adDisplayError with error: $errorMsg"
            HyprMXLog.d(adDisplayErrorMessage)
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.placementListener
                ?.onAdDisplayError(
                    placement,
                    HyprMXErrors.DISPLAY_ERROR
                )
            clientErrorController.sendClientError(
                ClientErrorType.HYPRErrorAdDisplay,
                adDisplayErrorMessage,
                2
            )
        }
    }

    /**
     * Reports the close with true, unlike adCanceled, and leaves the presentation state unchanged.
     */
    @JavascriptInterface
    override fun adFinished(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.placementListener
                ?.onAdClosed(
                    placement,
                    true
                )
        }
    }

    /**
     * Only listeners that implement RewardedPlacementListener receive the reward. The quantity
     * arrives as text and toInt parses it, so "5" gives 5 while "5.0" throws NumberFormatException
     * inside the coroutine.
     */
    @JavascriptInterface
    override fun adRewarded(placementName: String, rewardText: String, rewardQuantity: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl
            val listener = placement.placementListener
            if (listener is RewardedPlacementListener) {
                listener.onAdRewarded(placement, rewardText, rewardQuantity.toInt())
            }
        }
    }

    /**
     * Forwards the start to the listener, if the placement has one.
     */
    @JavascriptInterface
    override fun adStarted(placementName: String) {
        launch {
            val placement = presentationDelegator.getPlacement(placementName) as PlacementImpl
            placement.placementListener
                ?.onAdStarted(placement)
        }
    }

    /**
     * Tells the script that required information was cancelled; showRequiredInfo also calls this
     * when its JSON fails to parse.
     */
    override fun cancelRequiredInfo() {
        launch {
            JSRunner.Engine.Scripts.evaluate(jsEngine, "HYPRPresentationController.requiredInfoPresentationCancelled();")
        }
    }

    /**
     * Notice sent from native code to the script, separate from the adRewarded callback that the
     * script makes into native code.
     */
    override fun notifyAdRewarded() {
        launch {
            JSRunner.Engine.Scripts.evaluate(jsEngine, "HYPRPresentationController.adRewarded();")
        }
    }

    /**
     * The error is delivered only while an offer channel exists, and send can suspend the launched
     * coroutine when the channel buffer is full.
     */
    @JavascriptInterface
    override fun onTrampolineError(error: String) {
        launch {
            offerChannel?.send(TrampolineEvent.Error(error))
        }
    }

    /**
     * When no channel exists, the safe call skips the whole argument, so Trampoline.fromJson does
     * not run. Otherwise the other three strings are passed through unparsed.
     */
    @JavascriptInterface
    override fun onTrampolineReceived(
        trampoline: String,
        completionUrl: String,
        sdkConfig: String,
        impressions: String
    ) {
        launch {
            offerChannel?.send(
                TrampolineEvent.Received(
                    Trampoline.fromJson(trampoline),
                    completionUrl,
                    sdkConfig,
                    impressions
                )
            )
        }
    }

    /**
     * Only this offer type hands its placement name to showOffer; the VAST, web and Seltanex
     * variants pass null.
     */
    @JavascriptInterface
    override fun showMraidOffer(
        adJSONString: String,
        uiComponentsString: String,
        placementName: String,
        timeStamp: Long,
        params: String
    ) {
        launch {
            showOffer(
                adJSONString = adJSONString, timestamp = timeStamp, params = params,
                uiComponentsString = uiComponentsString,
                omCustomData = null, placementName = placementName
            )
        }
    }

    /**
     * Puts the presenter in the registry before starting HyprMXNoOffersActivity, so it is in place
     * when the activity starts. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    @JavascriptInterface
    override fun showNoAd(uiComponentsString: String) {
        launch {
            val noOfferIntent = Intent(context, HyprMXNoOffersActivity::class.java)
            noOfferIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            PresenterRegistry.noOfferPresenter = applicationModule.createNoOfferPresenter(
                this@PresentationController,
                UiComponents.fromJson(uiComponentsString)
            )
            startActivitySafely(context, noOfferIntent)
        }
    }

    @JavascriptInterface
    override fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String) {
        launch {
            val requiredInfoIntent = Intent(context, HyprMXRequiredInformationActivity::class.java)
            requiredInfoIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // On success, a required-info presenter built from the store, validator, platform data
            // and parsed list is registered, then the activity starts. On failure, the error is
            // logged and the script is told of the cancellation without opening any screen.
            when (val requiredInfoResult = RequiredInformation.listFromJson(requiredInfoString)) {
                is OperationResult.Success -> {
                    PresenterRegistry.requiredInfoPresenter = applicationModule.createRequiredInfoPresenter(
                        this@PresentationController, applicationModule.getRequiredInfoStore(),
                        platformData, applicationModule.getRequiredInfoValidator(),
                        UiComponents.fromJson(uiComponentsString), requiredInfoResult.value
                    )
                    startActivitySafely(context, requiredInfoIntent)
                }
                is OperationResult.Failure -> {
                    HyprMXLog.e("Cancelling ad because Required Information is Invalid. ${requiredInfoResult.message}")
                    cancelRequiredInfo()
                }
            }
        }
    }

    /**
     * VAST offers carry OM custom data but no UI components and no placement name.
     */
    @JavascriptInterface
    override fun showVastOffer(
        adJSONString: String,
        timeStamp: Long,
        params: String,
        omCustomData: String
    ) {
        launch {
            showOffer(
                adJSONString = adJSONString, timestamp = timeStamp, params = params,
                uiComponentsString = null, omCustomData = omCustomData,
                placementName = null
            )
        }
    }

    /**
     * Web offers carry UI components but no OM data and no placement name.
     */
    @JavascriptInterface
    override fun showWebOffer(
        adJSONString: String,
        uiComponentsString: String,
        timeStamp: Long,
        params: String
    ) {
        launch {
            showOffer(
                adJSONString = adJSONString, timestamp = timeStamp, params = params,
                uiComponentsString = uiComponentsString, omCustomData = null,
                placementName = null
            )
        }
    }

    /**
     * Takes the same path as showWebOffer, with identical arguments passed to showOffer.
     */
    @JavascriptInterface
    override fun showSeltanexOffer(
        adJSONString: String,
        uiComponentsString: String,
        timeStamp: Long,
        params: String
    ) {
        launch {
            showOffer(
                adJSONString = adJSONString, timestamp = timeStamp, params = params,
                uiComponentsString = uiComponentsString, omCustomData = null,
                placementName = null
            )
        }
    }

    /**
     * Runs on the caller's thread; the JavaScript-facing callers run it inside their coroutine. On
     * a parse failure it reports a dismissal with clicked false, so the script hears that the ad
     * ended.
     */
    fun showOffer(
        adJSONString: String,
        timestamp: Long,
        params: String,
        uiComponentsString: String? = null,
        omCustomData: String? = null,
        placementName: String? = null
    ) {
        when (val adModelResult = AdModel.fromJson(adJSONString, true, clientErrorController)) {
            is OperationResult.Success -> {
                val offerIntent = Intent(context, HyprMXOfferViewerActivity::class.java)
                offerIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A fresh buffered channel is made for each offer. The presenter subscribes to it
                // just below, so it sees events sent from then on, and the !! holds because the
                // property was assigned on the line before.
                offerChannel = BroadcastChannel(Channel.BUFFERED)
                PresenterRegistry.offerViewerPresenter = applicationModule.createOfferViewerPresenter(
                    applicationModule,
                    adModelResult.value,
                    this@PresentationController,
                    omCustomData,
                    timestamp,
                    params,
                    offerChannel!!.openSubscription(),
                    JSRunner.Engine.Scripts.createOfferEventBridge(
                        jsEngine,
                        applicationModule.getOfferScope(),
                        userId,
                        adModelResult.value.type
                    )
                )
                // The presenter is already in the registry when the offer viewer activity is
                // started.
                startActivitySafely(context, offerIntent)
            }
            is OperationResult.Failure -> notifyAdDismissed(false)
        }
    }

    companion object {
        /**
         * JvmStatic exposes this as a static method to Java callers.
         */
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            // The log line is written before the null check, so it appears even when no activity
            // is started.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) {
                return
            }

            context.startActivity(intent)
        }
    }
}
