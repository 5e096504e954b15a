/*
 * Supplies the pager's pages for a section's bottom sheet. Each page fragment is created once and
 * kept in pages, and only the page on screen is resumed.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.fragments.MapsListSplitFragment
import com.obvizo.v2.core.maps.list.fragments.MapsListVisualFragment
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.TemplateType

/**
 * One list page per subsection (one when subsections are off), split or visual by the template type; each
 * page reports its items and subsection index to onItems.
 */
class MapBottomSheetPagerAdapter(
    fm: FragmentManager,
    private val sectionId: String?,
    private val templateType: TemplateType?,
    private val onItems: (points: ArrayList<GBItem>, index: Int) -> Unit
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Caches pages by position, so a direct getItem call returns the fragment already shown rather
     * than a new one. BottomSheetElementSelectedCollector makes such a call for the current page.
     */
    private val pages = SparseArray<Fragment>()

    /**
     * With subsections enabled the count comes from the settings, or 1 when it is unset; otherwise
     * there is a single page.
     */
    override fun getCount() =
        if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId)) Settings.getGbsettingsSectionsSubsectionsCount(sectionId) else 1

    override fun getItem(position: Int): Fragment = pages[position] ?: newPage(position).also { pages.put(position, it) }

    @Suppress("UNCHECKED_CAST")
    private fun newPage(position: Int): Fragment {
        // Pages report their items as ArrayList<*>, and this cast is unchecked because generics
        // are erased at runtime.
        val callback = { items: ArrayList<*>, index: Int -> onItems(items as ArrayList<GBItem>, index) }
        // Any template other than VISUAL, null included, gives the split list.
        return if (templateType == TemplateType.VISUAL) MapsListVisualFragment.newInstance(sectionId, position, callback)
        else MapsListSplitFragment.newInstance(sectionId, position, callback)
    }
}
