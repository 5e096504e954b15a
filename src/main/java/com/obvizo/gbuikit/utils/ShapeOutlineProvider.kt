package com.obvizo.gbuikit.utils

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

import com.obvizo.gbuikit.styles.GBUIShape

/**
 * Rounds the view's outline with the shape's radius on the chosen edges only: an edge left out is
 * pushed one radius beyond the view, so its corners are cut square.
 */
class ShapeOutlineProvider(
    private val context: Context,
    private val shape: GBUIShape,
    private val applyTop: Boolean,
    private val applyBottom: Boolean,
    private val applyStart: Boolean,
    private val applyEnd: Boolean
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        val radius = GBUiUtils.getRadiusForShape(context, shape)
        val r = radius.toInt()
        val rtl = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
        val applyLeft = if (rtl) applyEnd else applyStart
        val applyRight = if (rtl) applyStart else applyEnd
        outline.setRoundRect(
            if (applyLeft) 0 else -r,
            if (applyTop) 0 else -r,
            if (applyRight) view.width else view.width + r,
            if (applyBottom) view.height else view.height + r,
            radius
        )
    }
}
