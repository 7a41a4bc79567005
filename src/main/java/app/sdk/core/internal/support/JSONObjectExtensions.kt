package app.sdk.core.internal.support

import org.json.JSONObject

/**
 * Copies every key of [other] into this object; a key already here is overwritten.
 */
fun JSONObject.putAll(other: JSONObject) {
    for (key in other.keys()) {
        put(key, other.get(key))
    }
}

/**
 * The string under [name], or null when the key is missing or holds JSON null.
 */
fun JSONObject.optStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
