package app.data.model

import app.utility.ClientErrorType
import app.utility.OperationResult
import com.hyprmx.android.sdk.analytics.ClientErrorControllerIf
import org.json.JSONException
import org.json.JSONObject

class AdModel(val type: String) {

    companion object {
        /**
         * Reads an ad. When it can't be read, the failure is sent as a client error if
         * [sendClientError] is set.
         */
        fun fromJson(
            json: String,
            sendClientError: Boolean,
            clientErrorController: ClientErrorControllerIf
        ): OperationResult<AdModel> = try {
            OperationResult.Success(AdModel(JSONObject(json).getString("type")))
        } catch (e: JSONException) {
            val message = "Ad can't be read: ${e.message}"
            if (sendClientError) {
                clientErrorController.sendClientError(ClientErrorType.HYPRErrorInvalidAd, message, 2)
            }
            OperationResult.Failure(message)
        }
    }
}
