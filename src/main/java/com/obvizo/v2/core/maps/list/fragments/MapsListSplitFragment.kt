/*
 * Shows one subsection of a maps section as a list, passing each batch of retrieved items and the
 * subsection index to a callback given at creation. Both swipe gestures are turned off, and
 * remainItemsUntilLoadMore gives the base class its load-more threshold. While the view is
 * started, element selections from an activity-scoped view model go to a
 * SplitElementSelectedCollector. Tapping a row opens the map detail screen at that position, with
 * the section's forward animation.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewmodels.BrowsingModeViewModel
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.maps.list.adapters.MapsListSplitRecyclerAdapter
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.launch

class MapsListSplitFragment() : AbsAutomaticLoadMoreListFragment() {

    private var onItemsRetrieved: ((ArrayList<*>, Int) -> Unit)? = null

    var mBrowsingModeViewModel: BrowsingModeViewModel? = null

    override fun generateAdapter(context: Context?, sectionId: String): GBBaseRecyclerAdapter {
        return MapsListSplitRecyclerAdapter(requireContext(), sectionId)
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        super.itemsRetrieved(container)
        // Calling super first means the callback gets the list as the base class leaves it after
        // this container.
        onItemsRetrieved?.invoke(getmItemsList(), mSubsectionIndex)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so fragments in the same activity share one instance and one
        // selection flow.
        mBrowsingModeViewModel = ViewModelProvider(requireActivity()).get(BrowsingModeViewModel::class.java)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarts on return, so
            // it never outlives the view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mBrowsingModeViewModel?.elementSelectedSharedFlow?.collect(SplitElementSelectedCollector(this@MapsListSplitFragment))
            }
        }
        swipeLayout.setLoadMoreEnabled(false)
        swipeLayout.setRefreshEnabled(false)

        // The list color and its opacity both come from per-section settings and are merged by
        // UiUtils.addOpacity.
        mRecyclerView.setBackgroundColor(
            UiUtils.addOpacity(
                Settings.getGbsettingsSectionsListbackgroundcolor(sectionId),
                Settings.getGbsettingsSectionsListbackgroundopacity(sectionId)
            )
        )
    }

    override fun processOnCellClick(view: View?, indicator: GBRecyclerViewIndicator?, position: Int) {
        // A negative position, such as RecyclerView.NO_POSITION (-1), opens nothing.
        if (position < 0) return
        startActivity(
            NavigationAndDetailsFactory.createMapDetailIntent(
                mSectionId,
                getmItemsList(),
                position,
                activity
            )
        )
        // This comes right after startActivity so that the section's transition is used for the
        // new screen.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    /**
     * The base class gets a threshold of two remaining items before more are loaded.
     */
    override fun remainItemsUntilLoadMore(): Int = 2

    override fun recyclerViewScrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    companion object {
        fun newInstance(
            sectionId: String?,
            subsectionIndex: Int,
            onItemsRetrieved: (itemsList: ArrayList<*>, subsectionIndex: Int) -> Unit
        ): MapsListSplitFragment {
            return MapsListSplitFragment().apply {
                createBundle(sectionId, subsectionIndex)
                // The lambda is held in a field, not in the bundle, so it is null after the system
                // recreates the fragment, and then the invoke in itemsRetrieved is skipped.
                this.onItemsRetrieved = onItemsRetrieved
            }
        }
    }
}
