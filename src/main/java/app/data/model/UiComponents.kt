/*
 * Holds parsed UI component JSON; fromJson throws JSONException on malformed text.
 */
package app.data.model

import org.json.JSONObject

data class UiComponents(val json: JSONObject) {

    companion object {
        fun fromJson(json: String) = UiComponents(JSONObject(json))
    }
}
