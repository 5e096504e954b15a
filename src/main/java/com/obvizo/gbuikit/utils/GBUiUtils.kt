/*
 * Holds no mutable state and offers helpers for building and measuring views: text views, solid or
 * gradient backgrounds with a pressed state, color and unit conversion, screen metrics, and walks
 * up the view parent chain. Backgrounds pass through generateRectangleGradientBackground or
 * generateRoundedGradientBackground, which pick a gradient PaintDrawable when the gradient is
 * enabled and a solid GradientDrawable otherwise. Pressed looks come from getDarkenColor, directly
 * or through generateDarkerGradient. getRealScreenHeight combines getScreenDimensions,
 * getRealScreenDimensions and getAndroidNavBarHeight. The parent-walking helpers recurse until
 * they reach a view without a parent.
 */
package com.obvizo.gbuikit.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.TransitionDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2

import kotlin.math.roundToInt

object GBUiUtils {

    private val TAG = GBUiUtils::class.java.simpleName

    enum class ShapeType {
        SQUARE, ROUNDED, SQUAREROUNDED, CUSTOM
    }

    /**
     * All four side flags default to true and are handed unchanged to ShapeOutlineProvider
     * together with the context and shape.
     */
    fun createShapeOutlineProvider(context: Context, shape: GBUIShape, applyTop: Boolean = true,
                                   applyBottom: Boolean = true, applyStart: Boolean = true,
                                   applyEnd: Boolean = true): ViewOutlineProvider =
            ShapeOutlineProvider(context, shape, applyTop, applyBottom, applyStart, applyEnd)

    /**
     * Only colors[0] and colors[1] are read and darkened, so any further colors are dropped;
     * isEnabled and the start and end points are copied as they are.
     */
    private fun generateDarkerGradient(gradient: GBUIGradient) = GBUIGradient(gradient.isEnabled, intArrayOf(
            getDarkenColor(gradient.colors[0]),
            getDarkenColor(gradient.colors[1])),
            gradient.startPointX, gradient.startPointY, gradient.endPointX, gradient.endPointY)

    /**
     * Each optional argument is applied only when it is non-null, so a null leaves the
     * GBUITextView default in place; the view gets WRAP_CONTENT in both directions.
     */
    fun generateTextView(context: Context, font: GBUIFont, maxWidth: Int? = null, minLines: Int? = null, maxLines: Int? = null, ellipsize: Boolean? = null): GBUITextView {
        val textView = GBUITextView(context)

        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        textView.setFont(font)
        textView.includeFontPadding = false
        maxWidth?.let {
            textView.maxWidth = it
        }
        minLines?.let {
            textView.minLines = it
        }
        maxLines?.let {
            textView.maxLines = it
        }

        // End truncation is set only when ellipsize is true and a maxLines limit was given as
        // well, so there is a line limit for the ellipsis to act on.
        if (ellipsize != null && ellipsize && maxLines != null) {
            textView.ellipsize = TextUtils.TruncateAt.END
        }

        textView.layoutParams = layoutParams
        return textView
    }

    /**
     * Measures text on a new view that is never attached; the default maxWidth of -1, or any value
     * of 0 or less, leaves the text free to wrap over several lines, while a positive value forces
     * one line cut off with an ellipsis at that width.
     */
    fun getTextDimensions(context: Context, text: String, font: GBUIFont, maxWidth: Int = -1): GBUIDimension {
        val textView = GBUITextView(context)

        textView.setFont(font)
        textView.text = text
        textView.includeFontPadding = false
        if (maxWidth > 0) {
            textView.isSingleLine = true
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.maxWidth = maxWidth
        }

        // Width is capped AT_MOST at the screen width in pixels so long text wraps there, and
        // height is UNSPECIFIED so it grows to fit every line.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    /**
     * Scales the existing alpha rather than replacing it, e.g. alpha 200 with opacity 0.5 gives
     * 100, while red, green and blue stay the same.
     */
    fun addOpacityOnColor(color: GBUIColor, opacity: Float): GBUIColor {
        val originalAlpha = Color.alpha(color.toInt())
        val alpha = (originalAlpha * opacity).roundToInt()
        val red = Color.red(color.toInt())
        val green = Color.green(color.toInt())
        val blue = Color.blue(color.toInt())

        return GBUIColor(Color.argb(alpha, red, green, blue))
    }

    /**
     * densityDpi / 160 is the pixels-per-dp factor and ceil rounds up, e.g. 1.5dp at 420 dpi is
     * 1.5 × 2.625 = 3.9375, which becomes 4 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Int {
        return Math.ceil(dp.toDouble() * (context.resources.displayMetrics.densityDpi / 160f)).toInt()
    }

    fun convertDpToPixel(dp: Int, context: Context): Int {
        return convertDpToPixel(dp.toFloat(), context)
    }

    /**
     * scaledDensity includes the user's font scale, so with scaledDensity 3, 42 px gives 14 sp.
     */
    fun convertPxToSp(context: Context, px: Float): Float {
        return px / context.resources.displayMetrics.scaledDensity
    }

    fun convertPxToSp(context: Context, px: Int): Float {
        return convertPxToSp(context, px.toFloat())
    }

    /**
     * Both states are plain rectangles with a 3dp corner radius when rounded is true and square
     * corners otherwise.
     */
    fun createBackgroundWithPressedState(
            pressedColor: Int, color: Int, rounded: Boolean, context: Context): StateListDrawable {
        val pressed = GradientDrawable()
        pressed.shape = GradientDrawable.RECTANGLE
        if (rounded) {
            pressed.cornerRadius = (convertDpToPixel(3.0f, context)).toFloat()
        }
        pressed.setColor(pressedColor)

        val notPressed = GradientDrawable()
        notPressed.shape = GradientDrawable.RECTANGLE
        if (rounded) {
            notPressed.cornerRadius = (convertDpToPixel(3.0f, context)).toFloat()
        }
        notPressed.setColor(color)

        val bg = StateListDrawable()
        // The 100 ms exit fade softens the change back from pressed to normal.
        bg.setExitFadeDuration(100)
        // StateListDrawable uses the first entry that matches, and the empty state set matches
        // every state, so the pressed entry must come before it.
        bg.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        bg.addState(intArrayOf(), notPressed)
        return bg
    }

    /**
     * The normal drawable uses the background's own gradient and its color with the opacity
     * applied; the pressed drawable uses a darkened copy of the gradient, or pressedColor when no
     * gradient is used.
     */
    fun createBackgroundWithPressedState(
            context: Context,
            background: GBUIBackgroundV2,
            shape: GBUIShape,
            pressedColor: Int): StateListDrawable {
        // Stays default-constructed unless the background gradient is valid; darkening is gated by
        // isValid, but the drawable builders check isEnabled, so the pressed look falls back to
        // pressedColor whenever the gradient they get is not enabled.
        var gradient = GBUIGradient()
        val color = addOpacityOnColor(background.color, background.opacity)
        if (background.gradient != null && background.gradient!!.isValid) {
            gradient = generateDarkerGradient(background.gradient!!)
        }
        val normal: Drawable
        val pressed: Drawable

        // SHARP gets radius 0, ROUNDED the squarerounded dimension, ROUND the round dimension, and
        // CUSTOM customRadius converted from dp, e.g. 8dp at 320 dpi gives 16 px.
        when (shape.shapeType) {
            GBUIShape.ShapeType.SHARP -> {
                normal = generateRectangleGradientBackground(background.gradient, color.toInt(), 0)
                pressed = generateRectangleGradientBackground(gradient, pressedColor, 0)
            }
            GBUIShape.ShapeType.ROUNDED -> {
                normal = generateRoundedGradientBackground(context, background.gradient, color.toInt())
                pressed = generateRoundedGradientBackground(context, gradient, pressedColor)
            }
            GBUIShape.ShapeType.ROUND -> {
                normal = generateRectangleGradientBackground(background.gradient, color.toInt(),
                        context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
                pressed = generateRectangleGradientBackground(gradient, pressedColor,
                        context.resources.getDimension(R.dimen.gb_border_corner_radius_round).toInt())
            }
            GBUIShape.ShapeType.CUSTOM -> {
                normal = generateRectangleGradientBackground(background.gradient, color.toInt(),
                        convertDpToPixel(shape.customRadius, context))
                pressed = generateRectangleGradientBackground(gradient, pressedColor,
                        convertDpToPixel(shape.customRadius, context))
            }
        }

        val bg = StateListDrawable()
        bg.setExitFadeDuration(100)
        bg.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        // Focus shows the pressed look too, and this entry must also precede the catch-all empty
        // set.
        bg.addState(intArrayOf(android.R.attr.state_focused), pressed)
        bg.addState(intArrayOf(), normal)
        return bg
    }

    /**
     * Mutating first keeps the tint from reaching other drawables loaded from the same resource,
     * which share constant state until mutated.
     */
    fun createColoredDrawable(drawable: Drawable, color: Int): Drawable {
        // Mutate the drawable and tint it
        val drawableWrapper = drawable.mutate()
        DrawableCompat.setTint(drawableWrapper, color)
        return drawableWrapper
    }

    /**
     * cornerRadius is in pixels; 0 gives square corners.
     */
    fun createRectangleBackground(color: Int, cornerRadius: Int): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.cornerRadius = cornerRadius.toFloat()

        return drawable
    }

    /**
     * When rounded is false the corner radius is left at its default, giving square corners.
     */
    fun createRoundedBackground(context: Context, color: Int, rounded: Boolean): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        if (rounded) {
            drawable.cornerRadius = context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
        }
        drawable.setColor(color)

        return drawable
    }

    /**
     * A null input, or a drawable with no positive intrinsic size, returns null.
     */
    fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        var result: Bitmap? = null
        // For a TransitionDrawable only layer 1 is used, and only if it is a BitmapDrawable; a
        // plain BitmapDrawable returns its own bitmap without rendering.
        if (drawable is TransitionDrawable && drawable.getDrawable(1) is BitmapDrawable) {
            result = (drawable.getDrawable(1) as BitmapDrawable).bitmap
        } else if (drawable is BitmapDrawable) {
            result = drawable.bitmap
        } else {
            if (drawable != null) {
                if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
                    result = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(result)
                    // Other drawables are drawn at their intrinsic size into a new ARGB_8888
                    // bitmap; this resets the drawable's bounds as a side effect.
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
            }
        }

        return result
    }

    /**
     * Without a shader factory the paint stays unshaded; setCornerRadius on a PaintDrawable
     * replaces the RectShape with a rounded shape when the radius is positive, so RectShape stays
     * only for a radius of 0.
     */
    fun generateGradientBackground(gbSettingsGradient: GBUIGradient, cornerRadius: Int): Drawable {
        val drawable = PaintDrawable()
        gbSettingsGradient.shaderFactory?.let {
            drawable.setShaderFactory(it)
        }
        drawable.shape = RectShape()

        if (cornerRadius > 0) {
            drawable.setCornerRadius(cornerRadius.toFloat())
        }

        return drawable
    }

    /**
     * Same as generateGradientBackground, but always uses the squarerounded dimension as the
     * corner radius.
     */
    fun generateGradientRoundedBackground(gbSettingsGradient: GBUIGradient, context: Context): Drawable {
        val drawable = PaintDrawable()
        gbSettingsGradient.shaderFactory?.let {
            drawable.setShaderFactory(it)
        }
        drawable.shape = RectShape()
        drawable.setCornerRadius(context.resources.getDimension(R.dimen.gb_border_corner_radius_squarerounded))

        return drawable
    }

    /**
     * color is ignored when a non-null, enabled gradient is given; otherwise a solid rectangle in
     * that color is built.
     */
    fun generateRectangleGradientBackground(
            gbSettingsGradient: GBUIGradient?, color: Int, cornerRadius: Int): Drawable {
        return if (gbSettingsGradient != null && gbSettingsGradient.isEnabled) {
            generateGradientBackground(gbSettingsGradient, cornerRadius)
        } else {
            createRectangleBackground(color, cornerRadius)
        }
    }

    /**
     * Same choice as generateRectangleGradientBackground, with the squarerounded radius used on
     * both paths.
     */
    fun generateRoundedGradientBackground(context: Context, gradient: GBUIGradient?, color: Int): Drawable {
        return if (gradient != null && gradient.isEnabled) {
            generateGradientRoundedBackground(gradient, context)
        } else {
            createRoundedBackground(context, color, true)
        }
    }

    /**
     * Reads the framework's navigation_bar_height dimension by name and returns 0 when the id is
     * not found; it does not check whether a bar is shown.
     */
    fun getAndroidNavBarHeight(context: Context): Int {
        var navigationBarHeight = 0

        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId)
        }
        return navigationBarHeight
    }

    /**
     * Transparent 0 is returned unchanged; any other color keeps its hue and saturation, its
     * brightness drops to 70% (V 1.0 becomes 0.7), and the result is fully opaque because
     * HSVToColor gets no alpha.
     */
    fun getDarkenColor(color: Int): Int {
        if (color == 0) {
            return 0
        }

        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        hsv[2] = 0.7f * hsv[2]
        return Color.HSVToColor(hsv)
    }

    /**
     * Subtracts half the border width from the outer radius, and the dp-to-px result is an Int, so
     * the halving is integer division: a 1.5dp border at 320 dpi is 3 px, which halves to 1, and a
     * 16 px CUSTOM radius becomes 15.
     */
    fun getInnerRadiusForShape(context: Context, shape: GBUIShape?, borderWidth: Float): Float {
        val radiusForShape = getRadiusForShape(context, shape)

        return when (shape?.shapeType) {
            GBUIShape.ShapeType.ROUNDED,
            GBUIShape.ShapeType.ROUND,
            GBUIShape.ShapeType.CUSTOM -> radiusForShape - convertDpToPixel(borderWidth, context) / 2
            else -> 0f
        }
    }

    /**
     * ROUNDED is a fixed 4dp here, and a null or SHARP shape gives 0.
     */
    fun getRadiusForShape(context: Context, shape: GBUIShape?) = when (shape?.shapeType) {
        GBUIShape.ShapeType.ROUNDED -> convertDpToPixel(4, context).toFloat()
        GBUIShape.ShapeType.ROUND -> context.resources.getDimension(R.dimen.gb_border_corner_radius_round)
        GBUIShape.ShapeType.CUSTOM -> convertDpToPixel(shape.customRadius.toFloat(), context).toFloat()
        else -> 0f
    }

    /**
     * getRealSize includes system decorations such as the navigation bar, unlike getSize in
     * getScreenDimensions.
     */
    fun getRealScreenDimensions(c: Context): Point {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getRealSize(size)

        return size
    }

    fun getRealScreenHeight(context: Context): Int {
        var screenHeight = 0
        var realScreenHeight = 0
        // If either lookup throws, that value stays 0; with a real height of 0 the check below
        // fails, so the usable height (or 0) is returned.
        try {
            screenHeight = getScreenDimensions(context).y
            realScreenHeight = getRealScreenDimensions(context).y
        } catch (e: Exception) {
            GBUILog.d("Error Utils", e.message, e)
        }

        // The real screen height includes the navigation bar, so its height is removed before
        // comparing with the usable screen height; the larger of both is kept.
        if (realScreenHeight - getAndroidNavBarHeight(context) > screenHeight) {
            // E.g. real 2400, bar 126, usable 2148: 2274 is larger, so 2274 is returned.
            screenHeight = realScreenHeight - getAndroidNavBarHeight(context)
        }

        return screenHeight
    }

    /**
     * getSize gives the area available to the app, without the system decorations.
     */
    fun getScreenDimensions(c: Context): Point {
        val wm = c.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)

        return size
    }

    /**
     * Any exception from the window lookup gives a width of 0.
     */
    fun getScreenWidth(context: Context) = try {
            getScreenDimensions(context).x
        } catch (e: Exception) {
            0
        }

    // Get the height of status bar
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        // Falls back to the library's own statusbar_height dimension when the framework id is not
        // found.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            resources.getDimensionPixelOffset(R.dimen.statusbar_height)
        }
    }

    /**
     * Uses the same measure specs as getTextDimensions but on the caller's view, so its current
     * font, text and limits apply, and it stores the measured size on that view.
     */
    fun getTextViewDimension(textView: GBUITextView): GBUIDimension {
        // Measure the view to determinate the height is correctly set.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(textView.context.resources.displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        )
        return GBUIDimension(textView.measuredWidth, textView.measuredHeight)
    }

    fun getVectorDrawableFromResource(context: Context, resId: Int): Drawable? {
        // Either path can return null when the resource cannot be loaded.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            VectorDrawableCompat.create(context.resources, resId, null)
        } else {
            AppCompatResources.getDrawable(context, resId)
        }
    }

    /**
     * Does nothing when no view in the activity has focus; the window token comes from the focused
     * view.
     */
    fun hideSoftKeyboard(activity: Activity) {
        val view = activity.currentFocus
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Contexts that are not an Activity always count as valid; an activity is invalid once it is
     * finishing or destroyed.
     */
    fun isContextValid(context: Context): Boolean {
        if (context is Activity) {
            if (context.isDestroyed || context.isFinishing) {
                return false
            }
        }
        return true
    }

    /**
     * Sets the flag on the starting view when it is a ViewGroup and on each ViewGroup ancestor;
     * the walk stops at a view whose parent is null or is not a View.
     */
    fun preventParentTouchEventFocus(view: View, disallow: Boolean) {
        if (view.parent == null) return
        if (view is ViewGroup) {
            view.requestDisallowInterceptTouchEvent(disallow)
        }
        if (view.parent is View) {
            preventParentTouchEventFocus(view.parent as View, disallow)
        }
    }

    /**
     * clearFocus runs on the starting view, if it is a ViewGroup, and on each ViewGroup ancestor,
     * ending the same way as the walk above.
     */
    fun removeAllParentsFocus(view: View) {
        if (view.parent == null) return
        if (view is ViewGroup) {
            view.clearFocus()
        }
        if (view.parent is View) {
            removeAllParentsFocus(view.parent as View)
        }
    }

    /**
     * Passing false on every ViewGroup up the chain lets a child draw past its ancestors' bounds
     * and padding; true restores clipping along the same chain.
     */
    fun setAllParentsClips(view: View, clip: Boolean) {
        if (view.parent == null) return
        if (view is ViewGroup) {
            view.clipChildren = clip
            view.clipToPadding = clip
        }
        if (view.parent is View) {
            setAllParentsClips(view.parent as View, clip)
        }
    }

}
