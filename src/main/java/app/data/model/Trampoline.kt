/*
 * Holds a trampoline's parsed JSON; fromJson throws JSONException on malformed text.
 */
package app.data.model

import org.json.JSONObject

data class Trampoline(val json: JSONObject) {

    companion object {
        fun fromJson(json: String) = Trampoline(JSONObject(json))
    }
}
