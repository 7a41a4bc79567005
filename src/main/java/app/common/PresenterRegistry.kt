package app.common

import app.presentation.NoOfferPresenter
import app.presentation.OfferViewerPresenter
import app.presentation.RequiredInfoPresenter

/**
 * Hands the presenters to the activities that the presentation controller starts.
 */
object PresenterRegistry {
    val presentationState: MutableMap<String, Any> = mutableMapOf()
    var noOfferPresenter: NoOfferPresenter? = null
    var requiredInfoPresenter: RequiredInfoPresenter? = null
    var offerViewerPresenter: OfferViewerPresenter? = null
}
