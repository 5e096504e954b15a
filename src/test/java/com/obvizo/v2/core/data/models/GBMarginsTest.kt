/*
 * Builds GBMargins from a JSON node and a fallback node and reads back its four sides at xhdpi,
 * where one dp is two px.
 */
package com.obvizo.v2.core.data.models

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class GBMarginsTest {
    @Test
    fun marginsFromNodeOrFallback() {
        val node = ObjectMapper().readTree("""{"left":4,"top":2}""")
        val fallback = ObjectMapper().readTree("""{"left":1,"top":1,"right":1,"bottom":1}""")
        fun m(a: JsonNode?, b: JsonNode?, isDefault: Boolean) =
                GBMargins(a, b, isDefault).run { listOf(marginLeft, marginTop, marginRight, marginBottom) }
        // A given node replaces the fallback completely, so the missing right and bottom become 0,
        // not the fallback's 1.
        assertEquals(listOf(4, 2, 0, 0), m(node, fallback, true))
        assertEquals(listOf(8, 4, 0, 0), m(node, null, false)) // not default: dp to px at density 2
        // Without a node, the fallback is used as it is.
        assertEquals(listOf(1, 1, 1, 1), m(null, fallback, true))
        // With neither node, every side is zero.
        assertEquals(listOf(0, 0, 0, 0), m(null, null, false))
    }
}
