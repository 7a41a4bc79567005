package app.presentation

/**
 * What the SDK's screens tell the page.
 */
interface AdPresentationCallbacks {
    fun requiredInfoCompleted(requiredInfoParams: String)
    fun cancelRequiredInfo()
    fun notifyAdRewarded()
    fun notifyAdDismissed(clicked: Boolean)
}
