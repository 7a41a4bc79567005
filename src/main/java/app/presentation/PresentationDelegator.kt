package app.presentation

import com.hyprmx.android.sdk.placement.Placement

/**
 * Finds the app's placements by name.
 */
class PresentationDelegator(private val placements: List<Placement>) {
    fun getPlacement(name: String): Placement = placements.first { it.name == name }
}
