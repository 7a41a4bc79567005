/*
 * Three value holders that PresenterRegistry passes to the SDK's activities. Each keeps the
 * callbacks back to the page plus what its screen needs: UI components, the required information
 * list, or the parsed ad with its timing, params and the channel and bridge for trampoline and
 * offer events.
 */
package app.presentation

import app.common.OfferEventBridge
import app.core.ApplicationModule
import app.data.model.AdModel
import app.data.model.RequiredInformation
import app.data.model.UiComponents
import app.offer.TrampolineEvent
import app.platform.PlatformData
import app.requiredinfo.RequiredInfoStore
import app.requiredinfo.RequiredInfoValidator
import kotlinx.coroutines.channels.ReceiveChannel

class NoOfferPresenter(val callbacks: AdPresentationCallbacks, val uiComponents: UiComponents)

class RequiredInfoPresenter(
    val callbacks: AdPresentationCallbacks,
    val store: RequiredInfoStore,
    val platformData: PlatformData,
    val validator: RequiredInfoValidator,
    val uiComponents: UiComponents,
    val requiredInformation: List<RequiredInformation>
)

class OfferViewerPresenter(
    val applicationModule: ApplicationModule,
    val ad: AdModel,
    val callbacks: AdPresentationCallbacks,
    val omCustomData: String?,
    val timestamp: Long,
    val params: String,
    val trampolineChannel: ReceiveChannel<TrampolineEvent>,
    val offerEventBridge: OfferEventBridge
)
