/*
 * Wraps a packed colour int; toInt returns it unchanged.
 */
package com.obvizo.gbuikit.styles

data class GBUIColor(private val color: Int) {
    fun toInt(): Int = color
}
