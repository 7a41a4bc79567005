package app.data.model

import app.utility.OperationResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One piece of information that the user is asked for before an ad.
 */
data class RequiredInformation(val json: JSONObject) {

    companion object {
        fun listFromJson(json: String): OperationResult<List<RequiredInformation>> = try {
            val array = JSONArray(json)
            OperationResult.Success(List(array.length()) { RequiredInformation(array.getJSONObject(it)) })
        } catch (e: JSONException) {
            OperationResult.Failure("Required information can't be read: ${e.message}")
        }
    }
}
