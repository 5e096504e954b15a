/*
 * Exercises GBUiUtils under Robolectric with native graphics, so drawables are really rasterised
 * and checked pixel by pixel through look and corner. Each test covers one group of helpers:
 * backgrounds, outlines, colour maths, unit conversions, text sizing, screen metrics, bitmaps, the
 * keyboard and the parent-chain helpers. Everything runs at xxhdpi, so every dp figure below is
 * three times its pixel figure.
 */
package com.obvizo.gbuikit.utils

import android.R.attr.state_focused
import android.R.attr.state_pressed
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.*
import android.graphics.Color.*
import android.graphics.drawable.*
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.obvizo.gbuikit.styles.*
import com.obvizo.gbuikit.styles.GBUIShape.ShapeType.*
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.data.SettingsConstants.ButtonStyle.ROUNDED_NORMAL
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDisplay

/** xxhdpi: 3px per dp, the 320x470dp screen is 960x1410px. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GBUiUtilsTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()
    private val u = GBUiUtils

    /** Pixels at x=40 and x=160 of the drawable drawn at 200x200px, and the transparent pixels on its corner's diagonal. */
    private fun look(d: Drawable): List<Int> {
        // The bitmap is square, so the drawable's corner radius alone decides how many diagonal
        // pixels stay clear, and 200px keeps even a 72px radius below half the side.
        val b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        d.setBounds(0, 0, 200, 200)
        d.draw(Canvas(b))
        // The diagonal stops at 98, inside the top-left quarter, so only that one corner is
        // counted and a square corner gives 0.
        return listOf(b.getPixel(40, 100), b.getPixel(160, 100), (0 until 99).count { alpha(b.getPixel(it, it)) == 0 })
    }

    /** Those transparent pixels for a corner radius of r px: about r(1 - 1/sqrt 2) - 1. */
    private fun corner(r: Int) = maxOf(0, Math.ceil(r * (1 - Math.sqrt(0.5)) - 1).toInt())

    /**
     * Casts to StateListDrawable and sets its state before reading current, so an empty argument
     * list selects the default, unpressed and unfocused drawable.
     */
    private fun Drawable.at(vararg s: Int) = (this as StateListDrawable).also { it.state = s }.current

    @Test
    fun backgrounds() {
        // The test expects x=40 (0.2 of the width) to be pure red and x=160 (0.8) to be pure blue,
        // both outside the 0.4 to 0.6 span.
        val grad = GBUIGradient(true, intArrayOf(RED, BLUE), 0.4f, 0f, 0.6f, 0f) // red left, blue right
        // Red and blue with the full channel darkened to 0xB3, which is 255 times 0.7 rounded,
        // matching the value drop from 0.8 to 0.56 checked in colours.
        val dark = listOf(0xFFB30000.toInt(), 0xFF0000B3.toInt())
        // Each shape type comes with its expected corner radius in px, and CUSTOM takes the
        // shape's 5 as dp, giving 15px. Each type is tried with no gradient, an empty gradient and
        // the red-blue one.
        for ((type, r) in listOf(SHARP to 0, ROUNDED to 24, ROUND to 72, CUSTOM to 15)) for (g in listOf(null, GBUIGradient(), grad)) {
            val bg = u.createBackgroundWithPressedState(ctx, GBUIBackgroundV2(GBUIColor(BLUE), 0.6f, g), GBUIShape(type, 5), GREEN)
            // When pressed, a valid gradient is drawn darkened instead of the pressed colour, and
            // otherwise GREEN fills the shape.
            assertEquals("$type", (if (g?.isValid == true) dark else listOf(GREEN, GREEN)) + corner(r), look(bg.at(state_pressed)))
            // Pressed and focused resolve to one and the same drawable instance.
            assertSame(bg.at(state_pressed), bg.at(state_focused))
            // The normal state shows the gradient as given, or else blue at 0.6 opacity, where
            // 0x99 is 255 times 0.6.
            assertEquals("$type", (if (g?.isValid == true) listOf(RED, BLUE) else List(2) { 0x990000FF.toInt() }) + corner(r), look(bg.at()))
        }
        val simple = u.createBackgroundWithPressedState(GREEN, BLUE, true, ctx) // 3dp
        assertEquals(listOf(GREEN, GREEN, corner(9)), look(simple.at(state_pressed)))
        // In this overload the focused state shows the normal colour, not the pressed one as in
        // the shape-based overload above.
        assertEquals(listOf(BLUE, BLUE, corner(9)), look(simple.at(state_focused)))
        // false gives square corners.
        assertEquals(0, look(u.createBackgroundWithPressedState(GREEN, BLUE, false, ctx).at())[2])
        assertEquals(listOf(BLUE, BLUE, 0), look(u.createRoundedBackground(ctx, BLUE, false)))
        // A null gradient falls back to the solid colour with a 24px radius.
        assertEquals(listOf(BLUE, BLUE, corner(24)), look(u.generateRoundedGradientBackground(ctx, null, BLUE)))
        // no shader factory: only the black paint; a negative radius stays square
        assertEquals(listOf(BLACK, BLACK, 0), look(u.generateGradientBackground(GBUIGradient(true), -5)))
        // ROUNDED_NORMAL carries the ROUNDED shape, hence the 24px corner, and the empty gradient
        // leaves solid red, which is darkened when pressed.
        val styled = UiUtils.createStyledBackground(ctx, RED, GBUIGradient(), true, ROUNDED_NORMAL)
        assertEquals(listOf(dark[0], dark[0], corner(24)), look(styled.at(state_pressed)))
        assertEquals(listOf(RED, RED, corner(24)), look(styled.at()))
        // With false the pressed state stays plain red, with no darkening.
        assertEquals(RED, look(UiUtils.createStyledBackground(ctx, RED, GBUIGradient(), false, ROUNDED_NORMAL).at(state_pressed))[0])
    }

    @Test
    fun outlineProviderRoundsOnlyChosenEdges() {
        // Lays the view out at 100x50 before asking the provider, so the outline is computed for
        // that size, then returns its rect and corner radius.
        fun outline(p: ViewOutlineProvider, v: View = View(ctx)): List<Any> {
            val o = Outline().also { v.layout(0, 0, 100, 50); p.getOutline(v, it) }
            return listOf(Rect().also { o.getRect(it) }, o.radius)
        }
        val shape = GBUIShape(ROUNDED) // 4dp = 12px
        assertEquals(listOf(Rect(0, 0, 100, 50), 12f), outline(u.createShapeOutlineProvider(ctx, shape)))
        val topEndCut = u.createShapeOutlineProvider(ctx, shape, false, true, true, false)
        // With these flags the top edge is pushed up and the right edge out by the 12px radius.
        // Three corners fall outside the view, and only the bottom-left one is visibly rounded.
        assertEquals(listOf(Rect(0, -12, 112, 50), 12f), outline(topEndCut))
        val rtl = object : View(ctx) { override fun getLayoutDirection() = LAYOUT_DIRECTION_RTL }
        assertEquals(listOf(Rect(-12, -12, 100, 50), 12f), outline(topEndCut, rtl)) // the end is on the left
        assertEquals(69f, u.getInnerRadiusForShape(ctx, GBUIShape(ROUND), 2f), 0f) // 72px - 6px / 2
        assertEquals(0f, u.getInnerRadiusForShape(ctx, GBUIShape(SHARP), 2f), 0f)
    }

    @Test
    fun colours() {
        // The factor multiplies the colour's existing alpha: 0xFF times 0.5 gives 0x80 here, and
        // 0x80 times 0.5 gives 0x40 below.
        assertEquals(0x80336699.toInt(), u.addOpacityOnColor(GBUIColor(0xFF336699.toInt()), 0.5f).toInt())
        assertEquals(0x40336699, u.addOpacityOnColor(GBUIColor(0x80336699.toInt()), 0.5f).toInt())
        // A zero colour comes back unchanged.
        assertEquals(0, u.getDarkenColor(0))
        // Each channel scales by 0.7 (0x33 to 0x24, 0x66 to 0x47, 0xCC to 0x8F), and alpha becomes
        // 0xFF.
        assertEquals(0xFF24478F.toInt(), u.getDarkenColor(0x803366CC.toInt())) // value 0.8 -> 0.56, opaque
    }

    @Test
    fun dpPxSpConversions() {
        RuntimeEnvironment.setFontScale(1.5f)
        assertEquals(31, u.convertDpToPixel(10.1f, ctx)) // 30.3 rounded up, no font scale
        assertEquals(15, u.convertDpToPixel(5, ctx))
        // Only this direction uses the 1.5 font scale: 45px divided by 3 density and 1.5 scale
        // gives 10sp, for both the Float and the Int overload.
        assertEquals(listOf(10f, 10f), listOf(u.convertPxToSp(ctx, 45f), u.convertPxToSp(ctx, 45)))
    }

    @Test
    fun textViewsAndTextDimensions() {
        val font = GBUIFont(14f, GBUIColor(RED))
        // The arguments 300, 2, 3 and true come back as max width, min lines, max lines and END
        // ellipsizing. 14sp becomes 42px, and both layout params are WRAP_CONTENT (-2).
        val tv = u.generateTextView(ctx, font, 300, 2, 3, true)
        assertEquals(listOf(42f, RED, false, 300, 2, 3, TextUtils.TruncateAt.END, -2, -2), tv.run {
            listOf(textSize, currentTextColor, includeFontPadding, maxWidth, minLines, maxLines, ellipsize, layoutParams.width, layoutParams.height)
        })
        // With the line limits left at their defaults, ellipsize = true alone leaves ellipsize
        // unset.
        assertNull(u.generateTextView(ctx, font, ellipsize = true).ellipsize)
        val line = Paint().apply { textSize = 42f }.fontMetricsInt.let { it.descent - it.ascent } // no font padding
        tv.text = "a"
        // The width matches a plain measurement of the same text, and the height is two lines
        // because minLines is 2.
        assertEquals(GBUIDimension(u.getTextDimensions(ctx, "a", font).width, 2 * line), u.getTextViewDimension(tv))
        val long = "word ".repeat(100)
        // With a 100px limit the result is exactly that width and one line high.
        assertEquals(GBUIDimension(100, line), u.getTextDimensions(ctx, long, font, 100))
        // Without a limit the width is the 960px screen, and the 500 characters wrap to 12 lines.
        assertEquals(GBUIDimension(960, 12 * line), u.getTextDimensions(ctx, long, font))
    }

    @Test
    fun screenAndBarSizes() {
        // 960x1410px is the 320x470dp screen, the status bar is 72px (24dp) and the navigation bar
        // is 144px (48dp).
        assertEquals(listOf(960, Point(960, 1410), Point(960, 1410), 72, 144, 1410), listOf(u.getScreenWidth(ctx),
                u.getScreenDimensions(ctx), u.getRealScreenDimensions(ctx), u.getStatusBarHeight(ctx),
                u.getAndroidNavBarHeight(ctx), u.getRealScreenHeight(ctx)))
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(2000)
        // Once the display's real height is 2000px, the real screen height is that height minus
        // the 144px navigation bar.
        assertEquals(2000 - 144, u.getRealScreenHeight(ctx))
        // A context that returns no system services yields 0 for both sizes.
        val noWindow = object : ContextWrapper(ctx) { override fun getSystemService(name: String): Any? = null }
        assertEquals(listOf(0, 0), listOf(u.getScreenWidth(noWindow), u.getRealScreenHeight(noWindow)))
    }

    @Test
    fun drawablesAndBitmaps() {
        val bmp = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)
        // A BitmapDrawable gives back its own bitmap instance.
        assertSame(bmp, u.drawableToBitmap(BitmapDrawable(ctx.resources, bmp)))
        val other = BitmapDrawable(ctx.resources, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        // For a TransitionDrawable the bitmap of the last layer is returned, not the first.
        assertSame(bmp, u.drawableToBitmap(TransitionDrawable(arrayOf(other, BitmapDrawable(ctx.resources, bmp)))))
        // A ColorDrawable gives null, and so does null.
        assertNull(u.drawableToBitmap(ColorDrawable(RED)))
        assertNull(u.drawableToBitmap(null))
        val shape = GradientDrawable().apply { setSize(4, 3); setColor(WHITE) }
        // The 4x3 white shape is recoloured red and rasterised at its intrinsic size, with
        // opposite corners both red.
        val out = u.drawableToBitmap(u.createColoredDrawable(shape, RED))!!
        assertEquals(listOf(4, 3, RED, RED), listOf(out.width, out.height, out.getPixel(0, 0), out.getPixel(3, 2)))
        val vector = u.getVectorDrawableFromResource(ctx, androidx.appcompat.R.drawable.abc_ic_ab_back_material)!!
        assertEquals(listOf(72, 72), listOf(vector.intrinsicWidth, vector.intrinsicHeight)) // 24dp
    }

    @Test
    fun softKeyboardAndContextValidity() {
        val activity = buildActivity(Activity::class.java).setup().get()
        val imm = activity.getSystemService(InputMethodManager::class.java)
        // The keyboard is shown for an EditText that is not attached, so the activity has no
        // focused view yet.
        imm.showSoftInput(EditText(activity), 0)
        u.hideSoftKeyboard(activity) // nothing focused
        // Without a focused view, the helper leaves the keyboard up.
        assertTrue(shadowOf(imm).isSoftInputVisible)
        // Once the activity has a focused view, the next call hides the keyboard.
        shadowOf(activity).setCurrentFocus(EditText(activity))
        u.hideSoftKeyboard(activity)
        assertFalse(shadowOf(imm).isSoftInputVisible)
        // A live activity and the application context both count as valid, and a finished or
        // destroyed activity does not.
        assertTrue(u.isContextValid(activity) && u.isContextValid(ctx))
        activity.finish()
        assertFalse(u.isContextValid(activity))
        assertFalse(u.isContextValid(buildActivity(Activity::class.java).setup().destroy().get()))
    }

    /**
     * Records clearFocus and requestDisallowInterceptTouchEvent calls in order instead of running
     * them, so each parent's share of the helpers' work can be read back.
     */
    private class Group(c: Context) : FrameLayout(c) {
        val calls = mutableListOf<Any>()
        override fun clearFocus() { calls += "clearFocus" }
        override fun requestDisallowInterceptTouchEvent(disallow: Boolean) { calls += disallow }
    }

    @Test
    fun parentChainHelpers() {
        val root = Group(ctx)
        val mid = Group(ctx).also { root.addView(it) }
        val leaf = View(ctx).also { mid.addView(it) }
        // The calls run in this order, so mid's record should read clearFocus, then true, then
        // false.
        u.setAllParentsClips(leaf, false)
        u.removeAllParentsFocus(leaf)
        u.preventParentTouchEventFocus(leaf, true)
        u.preventParentTouchEventFocus(leaf, false)
        // the topmost view (no parent) is left as it is
        assertEquals(listOf(false, false, true, true), listOf(mid.clipChildren, mid.clipToPadding, root.clipChildren, root.clipToPadding))
        // mid, the direct parent, sees the three calls in order, and root records none.
        assertEquals(listOf(listOf("clearFocus", true, false), emptyList()), listOf(mid.calls, root.calls))
    }
}
