package app.parameters.collect

import app.sdk.core.internal.support.putAll
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import org.json.JSONObject

/**
 * [ParameterCollectorIf] that merges the parameters of all given collectors into one [JSONObject].
 */
class ParameterCollector(vararg val parameterCollectors: ParameterCollectorIf) : ParameterCollectorIf {
    /**
     * Collectors are awaited one after another in argument order. With no collectors the result is
     * an empty object.
     */
    override suspend fun getParameters(): JSONObject {
        val json = JSONObject()
        for (pci in parameterCollectors) {
            json.putAll(pci.getParameters())
        }
        return json
    }
}
