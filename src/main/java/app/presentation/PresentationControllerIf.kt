/*
 * Describes the controller's two calls into the page, setting up its page controller and showing a
 * placement's ad. It also holds the JSInterface through which the page reports ad events and asks
 * for offer, no-ad or required-info screens.
 */
package app.presentation

import app.placement.PlacementImpl

interface PresentationControllerIf {
    fun initPresentationController()
    fun showAd(placement: PlacementImpl)

    /**
     * What the page calls through the HYPRPresentationListener interface.
     */
    interface JSInterface {
        // For adCanceled and adFinished, the tests expect the placement's listener to be told the
        // ad closed, with finished false and true respectively.
        fun adCanceled(placementName: String)
        fun adDisplayError(placementName: String, errorMsg: String)
        fun adFinished(placementName: String)
        // rewardQuantity arrives as text; the tests expect "10" to reach a
        // RewardedPlacementListener as the number 10.
        fun adRewarded(placementName: String, rewardText: String, rewardQuantity: String)
        fun adStarted(placementName: String)
        fun onTrampolineError(error: String)
        fun onTrampolineReceived(trampoline: String, completionUrl: String, sdkConfig: String, impressions: String)
        fun showMraidOffer(
            adJSONString: String,
            uiComponentsString: String,
            placementName: String,
            timeStamp: Long,
            params: String
        )
        fun showNoAd(uiComponentsString: String)
        fun showRequiredInfo(requiredInfoString: String, uiComponentsString: String)
        fun showVastOffer(adJSONString: String, timeStamp: Long, params: String, omCustomData: String)
        fun showWebOffer(adJSONString: String, uiComponentsString: String, timeStamp: Long, params: String)
        fun showSeltanexOffer(adJSONString: String, uiComponentsString: String, timeStamp: Long, params: String)
    }
}
