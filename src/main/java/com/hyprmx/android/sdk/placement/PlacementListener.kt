package com.hyprmx.android.sdk.placement

import com.hyprmx.android.sdk.core.HyprMXErrors

/**
 * The app's listener for the ads shown in a placement.
 */
interface PlacementListener {
    fun onAdStarted(placement: Placement)
    fun onAdClosed(placement: Placement, finished: Boolean)
    fun onAdDisplayError(placement: Placement, error: HyprMXErrors)
}
