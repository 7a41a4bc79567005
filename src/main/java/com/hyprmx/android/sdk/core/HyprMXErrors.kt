/*
 * Error passed to PlacementListener.onAdDisplayError; DISPLAY_ERROR is its only value.
 */
package com.hyprmx.android.sdk.core

enum class HyprMXErrors {
    DISPLAY_ERROR
}
