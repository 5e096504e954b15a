/*
 * Reacts to a selected GBItem arriving from a flow. The list collectors scroll a page's list to
 * the item; the bottom-sheet collector collapses the sheet and selects the item's marker on the
 * map. Items are found with indexOf, so they match by GBItem value equality.
 */
package com.obvizo.v2.core.maps.list.fragments


import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.obvizo.v2.R
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.views.bottomsheet.GBBottomSheet
import com.obvizo.v2.core.data.models.content.GBItem

import kotlinx.coroutines.flow.FlowCollector

/** Scrolls the page's list to the selected item. */
open class ListElementSelectedCollector(private val fragment: AbsAutomaticLoadMoreListFragment) : FlowCollector<GBItem> {
    override suspend fun emit(value: GBItem) {
        val index = fragment.getmItemsList().indexOf(value)
        // indexOf gives -1 for an item not in this list, and then nothing scrolls.
        if (index >= 0) fragment.recyclerView.scrollToPosition(index)
    }
}

class SplitElementSelectedCollector(fragment: MapsListSplitFragment) : ListElementSelectedCollector(fragment)

class VisualElementSelectedCollector(fragment: MapsListVisualFragment) : ListElementSelectedCollector(fragment)

/** Shows the map, the sheet collapsed, with the selected item's marker of the current page selected. */
class BottomSheetElementSelectedCollector(private val fragment: MapsBottomSheetPagerFragment) : FlowCollector<GBItem> {
    override suspend fun emit(value: GBItem) {
        // MapBottomSheetPagerAdapter.getItem returns its cached fragment, so page is the one on
        // screen. Without an adapter, page is null and the method returns at the index check.
        val page = fragment.pager.adapter?.let { (it as androidx.fragment.app.FragmentPagerAdapter).getItem(fragment.pager.currentItem) }
        val index = (page as? AbsAutomaticLoadMoreListFragment)?.getmItemsList()?.indexOf(value) ?: -1
        // If the item is not in the current page, the method stops here and leaves the sheet and
        // the map unchanged.
        if (index < 0) return
        fragment.requireView().findViewById<GBBottomSheet>(R.id.maps_bottomsheet).bottomSheetBehavior.state =
            BottomSheetBehavior.STATE_COLLAPSED
        // The item's index in the page list is used as the marker index. last() throws
        // NoSuchElementException when no MapListFragment is a child.
        fragment.childFragmentManager.fragments.filterIsInstance<MapListFragment>().last().selectMarker(index)
    }
}
