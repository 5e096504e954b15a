/*
 * Builds a bottom sheet that supplies its own BottomSheetBehavior through
 * CoordinatorLayout.AttachedBehavior, so it must be a direct child of a CoordinatorLayout. Inside,
 * a background image lies under a vertical column that holds a grey grapple bar above the content
 * holder. init(sectionId) must run once to set the background colour and to hook the behavior
 * callback that feeds the state listener and the fade effect. The other setters write straight
 * into the behavior.
 */
package com.obvizo.v2.core.common.views.bottomsheet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.data.Settings

/**
 * A bottom sheet for a CoordinatorLayout: a grapple over the content, on an optional background image.
 */
class GBBottomSheet(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs),
    CoordinatorLayout.AttachedBehavior {

    /** Its nested scrolling follows the view given to updateScrollingChild. */
    class Behavior : BottomSheetBehavior<GBBottomSheet>() {
        /**
         * Set at each layout pass; until the first one, updateScrollingChild returns without doing
         * anything.
         */
        private var sheet: GBBottomSheet? = null

        override fun onLayoutChild(parent: CoordinatorLayout, child: GBBottomSheet, layoutDirection: Int): Boolean {
            sheet = child
            return super.onLayoutChild(parent, child, layoutDirection)
        }

        /** Only the given view's lists keep nested scrolling, so the sheet drags with that one. */
        fun updateScrollingChild(view: View?) {
            val sheet = sheet ?: return
            // Every list under the content loses nested scrolling first, so the view enabled next
            // is the only candidate. With a null view, no list keeps nested scrolling.
            setNestedScrolling(sheet.content, false)
            view?.let { setNestedScrolling(it, true) }
            // The relayout runs onLayoutChild again, and BottomSheetBehavior then searches the
            // sheet anew for its scrolling child, the first view it finds with nested scrolling
            // enabled.
            sheet.requestLayout()
        }

        private fun setNestedScrolling(view: View, enabled: Boolean) {
            // Walks the whole subtree depth first; a ScrollingView that is also a ViewGroup, such
            // as a RecyclerView, has its children visited too.
            if (view is ScrollingView) ViewCompat.setNestedScrollingEnabled(view, enabled)
            if (view is ViewGroup) for (i in 0 until view.childCount) setNestedScrolling(view.getChildAt(i), enabled)
        }
    }

    /**
     * getBehavior returns this object, so the CoordinatorLayout drives the sheet with it.
     */
    val bottomSheetBehavior = Behavior()
    val bottomSheetGrapple = View(context)
    val content = FrameLayout(context)
    private val backgroundImage = ImageView(context)
    /**
     * Receives BottomSheetBehavior state constants, but only once init has registered the
     * callback.
     */
    private var stateListener: ((Int) -> Unit)? = null
    private var fadeEffectEnabled = false

    init {
        // Added before the column, so the image is drawn beneath it.
        addView(backgroundImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        bottomSheetGrapple.setBackgroundColor(Color.GRAY)
        // The bar is a quarter of grappleHeight and each margin three eighths of it, so the row
        // takes exactly grappleHeight. At density 3 that is 72 px: an 18 px bar with 27 px above
        // and below.
        column.addView(bottomSheetGrapple, LinearLayout.LayoutParams(getPx(40), grappleHeight / 4).apply {
            gravity = android.view.Gravity.CENTER_HORIZONTAL
            setMargins(0, grappleHeight * 3 / 8, 0, grappleHeight * 3 / 8)
        })
        column.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        addView(column, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun getBehavior(): CoordinatorLayout.Behavior<*> = bottomSheetBehavior

    /**
     * Each call adds another callback, so a second call delivers every state change and slide
     * twice.
     */
    fun init(sectionId: String?) {
        setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(sectionId))
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                stateListener?.invoke(newState)
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from -1 when hidden, through 0 when collapsed, to 1 when
                // expanded. After clamping, the content is invisible at collapsed or lower, half
                // visible at 0.5, and opaque when expanded.
                if (fadeEffectEnabled) content.alpha = slideOffset.coerceIn(0f, 1f)
            }
        })
    }

    fun setContent(view: View) {
        content.removeAllViews()
        content.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /** With the offset enabled, the expanded sheet stops offset px below the top. */
    fun setExpandedOffset(offset: Int, enabled: Boolean) {
        // BottomSheetBehavior honours expandedOffset only when fitToContents is off, so with
        // enabled false the offset is stored but has no effect.
        bottomSheetBehavior.isFitToContents = !enabled
        bottomSheetBehavior.expandedOffset = offset
    }

    fun onStateChange(listener: (Int) -> Unit) {
        stateListener = listener
    }

    /** The content fades out as the sheet goes down. */
    fun setFadeEffectEnabled(enabled: Boolean) {
        fadeEffectEnabled = enabled
    }

    fun expand() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun toggleState() {
        // Any state other than expanded, including hidden, half-expanded or mid-drag, switches to
        // expanded.
        bottomSheetBehavior.state = if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED)
            BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_EXPANDED
    }

    fun setCollapsedHeight(height: Int) {
        bottomSheetBehavior.peekHeight = height
    }

    fun enableCustomShadow(enabled: Boolean) {
        // When enabled, gives an 8 dp elevation converted to px.
        elevation = if (enabled) getPx(8).toFloat() else 0f
    }

    /** The image is moved up by offset px when asked, as the sheet starts that far below the top. */
    fun setBottomSheetBackground(bitmap: Bitmap, scaleType: ImageView.ScaleType, offset: Int, applyOffset: Boolean) {
        backgroundImage.scaleType = scaleType
        backgroundImage.setImageBitmap(bitmap)
        // imageMatrix applies only to the MATRIX scale type, so for any other type offset and
        // applyOffset are ignored.
        if (scaleType == ImageView.ScaleType.MATRIX) {
            // A negative y translation lifts the image; an offset of 100 draws its top 100 px
            // above the view's top.
            backgroundImage.imageMatrix = Matrix().apply { setTranslate(0f, if (applyOffset) -offset.toFloat() else 0f) }
        }
    }

    companion object {
        /**
         * Recomputed on every read from the current system density.
         */
        val grappleHeight: Int
            get() = getPx(24)
    }
}
