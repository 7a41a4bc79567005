/*
 * Checks SeltaNexHeader.fromJson: null gives defaults, and a complete object maps onto the
 * constructor field by field. A missing spinner_tint_color reads as null, while a missing
 * chevron_color throws JSONException.
 */
package app.seltanex.header

import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SeltaNexHeaderTest {
    /**
     * JUnit makes a new instance per test, so the removals in one test never touch the other
     * test's full object.
     */
    private val full = JSONObject(
        """{"header_background_color":"000000","title_text":"T","next_button_text":"N","finish_button_text":"F",
        "countdown_text":"%s","finish_button_minimum_size":{"width":1,"height":2},
        "next_button_minimum_size":{"width":3,"height":4},"next_button_color":"A1","finish_button_color":"A2",
        "page_indicator_color":"A3","page_indicator_color_selected":"A4","minimum_header_height":5,
        "close_button_color":"A5","chevron_color":"A6","spinner_tint_color":"A7"}"""
    )

    @Test
    fun readsDefaultsAndFullObject() {
        assertEquals("D9D9D9", SeltaNexHeader.fromJson(null).bgColor)
        assertEquals("737373", SeltaNexHeader.fromJson(null).spinnerColor)
        assertEquals(
            SeltaNexHeader("000000", "T", "N", "F", "%s", 1, 2, 3, 4, "A1", "A2", "A3", "A4", 5, "A5", "A6", "A7"),
            SeltaNexHeader.fromJson(full)
        )
    }

    @Test
    fun spinnerTintIsOptionalButOtherKeysAreRequired() {
        full.remove("spinner_tint_color")
        assertNull(SeltaNexHeader.fromJson(full).spinnerColor)
        full.remove("chevron_color")
        try {
            SeltaNexHeader.fromJson(full)
            // AssertionError isn't a JSONException, so when no exception came it escapes the catch
            // and fails the test.
            throw AssertionError("a header without chevron_color was read")
        } catch (expected: JSONException) {
        }
    }
}
