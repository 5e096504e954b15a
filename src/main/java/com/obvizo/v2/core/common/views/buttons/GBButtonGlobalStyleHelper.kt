/*
 * Applies a numbered colour level and a named icon to a GBButtonIcon. It is obtained through
 * startHelperButton, and a single call of styleButtonWithLevelAndIcon sets the background, the
 * enabled state and the icon.
 */
package com.obvizo.v2.core.common.views.buttons

import android.widget.LinearLayout
import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.utils.GBUiUtils

/** Styles a GBButtonIcon with the colour of its level (the colour resource gb_button_level_N) and an icon. */
class GBButtonGlobalStyleHelper private constructor(private val button: GBButtonIcon) {

    fun styleButtonWithLevelAndIcon(level: Int, enabled: Boolean, iconName: String, iconSizePx: Int) {
        val context = button.context
        val resources = context.resources
        // getIdentifier gives 0 for an unknown level, and getColor then throws
        // Resources.NotFoundException.
        val color = ContextCompat.getColor(context, resources.getIdentifier("gb_button_level_$level", "color", context.packageName))
        button.background = GBUiUtils.createBackgroundWithPressedState(GBUiUtils.getDarkenColor(color), color, true, context)
        button.isEnabled = enabled
        // A disabled button is drawn at half opacity.
        button.alpha = if (enabled) 1f else 0.5f
        button.iconView.setImageResource(resources.getIdentifier(iconName, "drawable", context.packageName))
        // Uses LinearLayout params because the icon sits in the button's LinearLayout, and makes
        // the icon a square of iconSizePx.
        button.iconView.layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx)
    }

    companion object {
        fun startHelperButton(button: GBButtonIcon) = GBButtonGlobalStyleHelper(button)
    }
}
