/*
 * A named Placement carrying an optional listener, which may be null.
 */
package app.placement

import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementListener

class PlacementImpl(override val name: String, val placementListener: PlacementListener?) : Placement
