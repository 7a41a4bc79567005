package app.offer

import app.data.model.Trampoline

/**
 * What the page tells the offer viewer about its trampoline.
 */
sealed class TrampolineEvent {
    data class Error(val error: String) : TrampolineEvent()

    data class Received(
        val trampoline: Trampoline,
        val completionUrl: String,
        val sdkConfig: String,
        val impressions: String
    ) : TrampolineEvent()
}
