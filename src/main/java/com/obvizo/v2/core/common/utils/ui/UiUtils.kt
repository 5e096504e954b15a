/*
 * Holds stateless view helpers: dp-to-px conversion, button backgrounds built through GBUiUtils,
 * bitmap snapshots of views, and colours with opacity added. getPx rounds its result, so 3 dp at
 * density 2.75 gives 8 px.
 */
package com.obvizo.v2.core.common.utils.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.data.SettingsConstants.ButtonStyle

import kotlin.math.roundToInt

/** dp to px with the system density. */
fun getPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

object UiUtils {

    /**
     * The button style gives the shape; with a pressed state the pressed look is the colour darkened.
     */
    fun createStyledBackground(
        context: Context,
        color: Int,
        gradient: GBUIGradient,
        withPressedState: Boolean,
        style: ButtonStyle
    ): Drawable = GBUiUtils.createBackgroundWithPressedState(
        context,
        GBUIBackgroundV2(GBUIColor(color), 1f, gradient),
        GBUIShape(style.shapeType),
        if (withPressedState) GBUiUtils.getDarkenColor(color) else color
    )

    // The view must already be laid out, because a width or height of 0 makes createBitmap throw
    // IllegalArgumentException. The view then draws itself at its own size onto the ARGB bitmap.
    fun getBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    // Wraps the Int in GBUIColor for GBUiUtils and turns the result back into a plain Int colour.
    fun addOpacity(color: Int, opacity: Float): Int = GBUiUtils.addOpacityOnColor(GBUIColor(color), opacity).toInt()
}
