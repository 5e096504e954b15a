/*
 * Builds a centred LinearLayout holding an icon beside a white text; GBButtonGlobalStyleHelper
 * styles it.
 */
package com.obvizo.v2.core.common.views.buttons

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** A button of an icon and a text side by side. */
class GBButtonIcon(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val iconView = ImageView(context)
    val textView = TextView(context)

    init {
        gravity = Gravity.CENTER
        textView.setTextColor(Color.WHITE)
        // The icon is added first, so in the default horizontal orientation it sits left of the
        // text.
        addView(iconView)
        addView(textView)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }
}
