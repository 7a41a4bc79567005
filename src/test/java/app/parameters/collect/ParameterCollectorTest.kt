/*
 * Checks that ParameterCollector merges its collectors' objects in order, with a later collector's
 * value replacing an earlier one's for the same key, so sdk 1 becomes 2. It also checks that no
 * collectors give an empty object.
 */
package app.parameters.collect

import com.hyprmx.android.sdk.model.ParameterCollectorIf
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

class ParameterCollectorTest {
    private fun collector(json: String) = object : ParameterCollectorIf {
        override suspend fun getParameters() = JSONObject(json)
    }

    @Test
    fun mergesCollectorsInOrderWithLaterKeysWinning() = runBlocking {
        val merged = ParameterCollector(collector("""{"os":"android","sdk":1}"""), collector("""{"sdk":2}""")).getParameters()
        assertEquals("""{"os":"android","sdk":2}""", merged.toString())
    }

    @Test
    fun noCollectorsGiveEmptyObject() = runBlocking {
        assertEquals("{}", ParameterCollector().getParameters().toString())
    }
}
