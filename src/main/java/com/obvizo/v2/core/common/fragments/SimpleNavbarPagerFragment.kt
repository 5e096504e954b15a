/*
 * Builds its view in code: a full-size background coloured from the section's settings, then
 * contentView over it for subclasses to fill. Section id and page index come from createBundle's
 * arguments and survive recreation through the saved state. While the view exists the fragment is
 * registered with InsetsManager, and each inset change recomputes mUnderNavbarHeight. pager is
 * never created here, so a subclass must assign it before initPagerBehaviour runs.
 */
package com.obvizo.v2.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.obvizo.v2.InsetsManager
import com.obvizo.v2.R
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

/**
 * A section's pages under a navbar: the root holds the section background and, over it, contentView.
 */
open class SimpleNavbarPagerFragment : Fragment() {

    /**
     * lateinit: reading it before a subclass assigns it throws.
     */
    lateinit var pager: ViewPager
    lateinit var contentView: FrameLayout
    lateinit var mBackground: View
    var mSectionId: String? = null
    var mSubsectionIndex = 0
    var mCategoryTemplate: CategoryTemplate? = CategoryTemplate.NONE

    /** Height from the top of the screen to below the navbar. */
    var mUnderNavbarHeight = 0

    fun createBundle(sectionId: String?, index: Int): Bundle {
        val bundle = Bundle()
        bundle.putString(KEY_SECTION_ID, sectionId)
        bundle.putInt(KEY_SUBSECTION_INDEX, index)
        arguments = bundle
        return bundle
    }

    /**
     * Null leaves both fields unchanged.
     */
    open fun recoverBundle(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            mSectionId = it.getString(KEY_SECTION_ID)
            mSubsectionIndex = it.getInt(KEY_SUBSECTION_INDEX)
        }
    }

    /** Keeps mSubsectionIndex on the selected page. */
    open fun initPagerBehaviour() {
        pager.currentItem = mSubsectionIndex
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mSubsectionIndex = position
            }
        })
    }

    open fun isNavbarCollapsed(): Boolean = false

    open fun onScreenStateChanged(newState: InsetsManager.OnScreenState) {
        mUnderNavbarHeight = underNavbarHeight()
    }

    /**
     * Example: a 60 px top inset plus a 150 px navbar height gives 210; a collapsed navbar gives
     * 60. The section's additional height is left out.
     */
    private fun underNavbarHeight() = InsetsManager.getInsetValue(mSectionId, true, false, false, false) +
            if (isNavbarCollapsed()) 0 else resources.getDimensionPixelSize(R.dimen.navbar_height)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First creation has no saved state and reads createBundle's arguments; recreation reads
        // the saved state instead.
        recoverBundle(savedInstanceState ?: arguments)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Copying the arguments keeps the section id; the index is then overwritten with the page
        // now selected.
        arguments?.let { outState.putAll(it) }
        outState.putInt(KEY_SUBSECTION_INDEX, mSubsectionIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = FrameLayout(requireContext())
        mBackground = View(requireContext())
        mBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId))
        contentView = FrameLayout(requireContext())
        root.addView(mBackground, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        root.addView(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Computed here as well, since InsetsManager notifies only on a change and this fragment
        // registers after this.
        mUnderNavbarHeight = underNavbarHeight()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        InsetsManager.register(this)
    }

    override fun onDestroyView() {
        // Paired with register in onViewCreated, so notifications stop once the view is gone.
        InsetsManager.unregister(this)
        super.onDestroyView()
    }

    companion object {
        const val KEY_SECTION_ID = "sectionId"
        const val KEY_SUBSECTION_INDEX = "subsectionIndex"
    }
}
