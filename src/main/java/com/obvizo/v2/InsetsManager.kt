package com.obvizo.v2

import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment

/**
 * Holds the window's insets, fed by the activity, and the extra height each section reserves at its
 * bottom; registered fragments hear of each change of the insets.
 */
object InsetsManager {

    data class OnScreenState(val top: Int, val bottom: Int, val left: Int, val right: Int)

    var screenState = OnScreenState(0, 0, 0, 0)
        private set

    private val additionalHeights = mutableMapOf<String?, Int>()
    private val fragments = mutableSetOf<SimpleNavbarPagerFragment>()

    fun register(fragment: SimpleNavbarPagerFragment) {
        fragments.add(fragment)
    }

    fun unregister(fragment: SimpleNavbarPagerFragment) {
        fragments.remove(fragment)
    }

    fun updateScreenState(state: OnScreenState) {
        if (state == screenState) return
        screenState = state
        fragments.toList().forEach { it.onScreenStateChanged(state) }
    }

    fun setAdditionalHeight(sectionId: String?, px: Int) {
        additionalHeights[sectionId] = px
    }

    /**
     * The inset of the chosen edge, the bottom when top, start and end are all false; plus the section's
     * additional height when asked.
     */
    fun getInsetValue(sectionId: String?, top: Boolean, start: Boolean, end: Boolean, withAdditionalHeight: Boolean): Int {
        val inset = when {
            top -> screenState.top
            start -> screenState.left
            end -> screenState.right
            else -> screenState.bottom
        }
        return inset + if (withAdditionalHeight) additionalHeights[sectionId] ?: 0 else 0
    }
}
