package com.hyprmx.android.sdk.placement

/**
 * A [PlacementListener] that is also told of rewards.
 */
interface RewardedPlacementListener : PlacementListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardQuantity: Int)
}
