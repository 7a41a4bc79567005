/*
 * Keeps one RequiredInfoStore and one RequiredInfoValidator for the module's lifetime, and every
 * getter call returns those same instances along with the coroutine scope passed in.
 */
package app.core

import app.presentation.NoOfferPresenter
import app.presentation.OfferViewerPresenter
import app.presentation.RequiredInfoPresenter
import app.requiredinfo.RequiredInfoStore
import app.requiredinfo.RequiredInfoValidator
import kotlinx.coroutines.CoroutineScope

/**
 * Creates the presenters of the SDK's screens and holds what they share.
 */
class ApplicationModule(private val offerScope: CoroutineScope) {
    private val requiredInfoStore = RequiredInfoStore()
    private val requiredInfoValidator = RequiredInfoValidator()

    /**
     * These are constructor references, so invoking one builds a new presenter from the arguments
     * given.
     */
    val createNoOfferPresenter = ::NoOfferPresenter
    val createRequiredInfoPresenter = ::RequiredInfoPresenter
    val createOfferViewerPresenter = ::OfferViewerPresenter

    fun getRequiredInfoStore() = requiredInfoStore

    fun getRequiredInfoValidator() = requiredInfoValidator

    fun getOfferScope() = offerScope
}
