/*
 * Asks zai.zaa() for a drawable, then checks that its constant state builds a new, distinct zai
 * that reports that same state back, with no changing configurations.
 */
package com.google.android.gms.internal.base

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZahTest {
    @Test
    fun constantStateMakesNewFactoryDrawables() {
        val first = zai.zaa()
        val state = first.constantState!!
        val made = state.newDrawable()
        assertTrue(made is zai)
        assertNotSame(first, made)
        assertSame(state, made.constantState)
        assertEquals(0, state.changingConfigurations)
    }
}
