/*
 * Styles an AppCompatTextView from a GBUIFont: its size in sp, which follows the user's font
 * scale, and its colour.
 */
package com.obvizo.gbuikit.components.textview

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

import com.obvizo.gbuikit.styles.GBUIFont

class GBUITextView(context: Context) : AppCompatTextView(context) {

    fun setFont(font: GBUIFont) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
        setTextColor(font.color.toInt())
    }
}
