package com.hyprmx.android.sdk.placement

/**
 * A placement as the app sees it.
 */
interface Placement {
    val name: String
}
