/*
 * Holds the header's colors, HTML-marked texts and minimum sizes, built either from a JSON object
 * or from fixed defaults when no JSON is given. The only entry point shown is fromJson, which
 * takes one of two paths: read every field from the object or return the default set. Implementing
 * Serializable lets instances go through Java serialization.
 */
package app.seltanex.header

import app.sdk.core.internal.support.optStringOrNull
import java.io.Serializable
import org.json.JSONObject

/**
 * Colors are plain strings (the defaults are hex digits without a leading '#'); the text fields
 * carry HTML font markup; spinnerColor is the only field that may be null.
 */
data class SeltaNexHeader(
    val bgColor: String,
    val titleText: String,
    val nextButtonText: String,
    val finishButtonText: String,
    val countDownText: String,

    val finishButtonMinWidth: Int,
    val finishButtonMinHeight: Int,
    val nextButtonMinWidth: Int,
    val nextButtonMinHeight: Int,

    val nextButtonColor: String,
    val finishButtonColor: String,
    val pageIndicatorColor: String,
    val pageIndicatorSelectedColor: String,
    val minimumHeaderHeight: Int,
    val closeButtonColor: String,

    val chevronColor: String,
    val spinnerColor: String?
) : Serializable {

    companion object {
        /**
         * There is no per-field fallback, so a non-null object must supply every key read with
         * getString, getInt or getJSONObject; a missing key or wrong type makes org.json throw a
         * JSONException instead of using the default.
         */
        fun fromJson(json: JSONObject?): SeltaNexHeader {
            if (json != null) {
                val backgroundColor = json.getString("header_background_color")
                val titleText = json.getString("title_text")
                val nextButtonText = json.getString("next_button_text")
                val finishButtonText = json.getString("finish_button_text")
                val countDownText = json.getString("countdown_text")
                // Each size object is looked up twice, once per dimension, so both "width" and
                // "height" must be present in it.
                val finishButtonMinWidth = json.getJSONObject("finish_button_minimum_size").getInt("width")
                val finishButtonMinHeight = json.getJSONObject("finish_button_minimum_size").getInt("height")
                val nextButtonMinWidth = json.getJSONObject("next_button_minimum_size").getInt("width")
                val nextButtonMinHeight = json.getJSONObject("next_button_minimum_size").getInt("height")
                val nextButtonColor = json.getString("next_button_color")
                val finishButtonColor = json.getString("finish_button_color")
                val pageIndicatorColor = json.getString("page_indicator_color")
                val pageIndicatorSelectedColor = json.getString("page_indicator_color_selected")
                val minimumHeaderHeight = json.getInt("minimum_header_height")
                val closeButtonColor = json.getString("close_button_color")
                val chevronColor = json.getString("chevron_color")
                // Read with optStringOrNull rather than getString, matching the nullable field, so
                // a header built from JSON can carry a null spinner color while the default set
                // always has "737373".
                val spinnerColor = json.optStringOrNull("spinner_tint_color")

                return SeltaNexHeader(
                    bgColor = backgroundColor,
                    titleText = titleText,
                    nextButtonText = nextButtonText,
                    finishButtonText = finishButtonText,
                    countDownText = countDownText,
                    finishButtonMinWidth = finishButtonMinWidth,
                    finishButtonMinHeight = finishButtonMinHeight,
                    nextButtonMinWidth = nextButtonMinWidth,
                    nextButtonMinHeight = nextButtonMinHeight,
                    nextButtonColor = nextButtonColor,
                    finishButtonColor = finishButtonColor,
                    pageIndicatorColor = pageIndicatorColor,
                    pageIndicatorSelectedColor = pageIndicatorSelectedColor,
                    minimumHeaderHeight = minimumHeaderHeight,
                    closeButtonColor = closeButtonColor,
                    chevronColor = chevronColor,
                    spinnerColor = spinnerColor
                )
            }

            // Reached only when json is null. countDownText holds a single %s format specifier
            // inside its markup, while the other texts are complete.
            return SeltaNexHeader(
                bgColor = "D9D9D9",
                titleText = "<font color='#3a3a3a'>Some websites</font>",
                nextButtonText = "<font color='#ffffff'>Next</font>",
                finishButtonText = "<font color='#ffffff'>Finish</font>",
                countDownText = "<font color='#5D5D5D'><b>%s</b></font>",
                finishButtonMinWidth = 60,
                finishButtonMinHeight = 20,
                nextButtonMinWidth = 60,
                nextButtonMinHeight = 20,
                nextButtonColor = "527FBD",
                finishButtonColor = "527FBD",
                pageIndicatorColor = "AAAAAA",
                pageIndicatorSelectedColor = "527FBD",
                minimumHeaderHeight = 55,
                closeButtonColor = "5D5D5D",
                chevronColor = "ffffff",
                spinnerColor = "737373"
            )
        }
    }
}
