package com.obvizo.gbuikit.styles

/**
 * Text size in sp and text colour, applied by GBUITextView.setFont.
 */
data class GBUIFont(val size: Float, val color: GBUIColor)
