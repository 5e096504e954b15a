/*
 * Lifecycle order matters: createBundle sets the arguments that onCreate reads, and onCreateView
 * builds a RecyclerView inside a GBSwipeLayout in code. onViewCreated wires the subclass adapter
 * to the shared mItemsList, the click callback, refresh and the scroll trigger, then starts the
 * first load. Every load reports back here, where the inherited itemsRetrieved replaces the list
 * before the spinner stops.
 */
package com.obvizo.v2.core.common.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.GBSwipeLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * Loads its section's subsection items through DataManager and shows them with generateAdapter's cells.
 * Pull-to-refresh loads them again; load more asks again when remainItemsUntilLoadMore() items remain below
 * the last one shown.
 */
public abstract class AbsAutomaticLoadMoreListFragment extends AbsBaseListFragment<GBItem, GBBaseRecyclerAdapter> {
   protected String mSectionId;
   protected int mSubsectionIndex;
   protected GBSwipeLayout swipeLayout;

   /**
    * Called in onViewCreated, so once per created view.
    */
   public abstract GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId);

   public abstract void processOnCellClick(View view, GBRecyclerViewIndicator indicator, int position);

   /**
    * Load-more threshold in items; zero triggers only when the last item is visible.
    */
   public abstract int remainItemsUntilLoadMore();

   public abstract void recyclerViewScrollToTop();

   public String getSectionId() {
      return mSectionId;
   }

   public GBSwipeLayout getSwipeLayout() {
      return swipeLayout;
   }

   /**
    * Also makes the bundle this fragment's arguments, so call it before the fragment is added.
    */
   public Bundle createBundle(String sectionId, int subsectionIndex) {
      Bundle bundle = new Bundle();
      bundle.putString(SimpleNavbarPagerFragment.KEY_SECTION_ID, sectionId);
      bundle.putInt(SimpleNavbarPagerFragment.KEY_SUBSECTION_INDEX, subsectionIndex);
      setArguments(bundle);
      return bundle;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // requireArguments throws if no arguments were set.
      mSectionId = requireArguments().getString(SimpleNavbarPagerFragment.KEY_SECTION_ID);
      mSubsectionIndex = requireArguments().getInt(SimpleNavbarPagerFragment.KEY_SUBSECTION_INDEX);
   }

   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      mRecyclerView = new RecyclerView(requireContext());
      mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
      swipeLayout = new GBSwipeLayout(requireContext());
      swipeLayout.addView(mRecyclerView);
      return swipeLayout;
   }

   @Override
   public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      mAdapter = generateAdapter(getContext(), mSectionId);
      // The adapter keeps this same list object, so itemsRetrieved's in-place update reaches it.
      mAdapter.setItems(mItemsList);
      mAdapter.setOnCellClick((cell, indicator, position) -> {
         processOnCellClick(cell, indicator, position);
         // The Kotlin callback returns Unit, which Java expresses by returning null.
         return null;
      });
      mRecyclerView.setAdapter(mAdapter);
      swipeLayout.setOnRefreshListener(this::loadItems);
      mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // The cast relies on the LinearLayoutManager set in onCreateView.
            int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            // Example: 20 items and a threshold of 5 give 14, so a downward scroll with position
            // 14 or later visible loads again; upward scrolls never do.
            if (swipeLayout.isLoadMoreEnabled() && dy > 0 && last >= mItemsList.size() - 1 - remainItemsUntilLoadMore()) {
               loadItems();
            }
         }
      });
      loadItems();
   }

   private void loadItems() {
      // This fragment is the listener, so results come back to itemsRetrieved or
      // itemsNotRetrieved.
      DataManager.instance().getItemsByGeolocWithLocation(this, mSectionId, mSubsectionIndex, null);
   }

   @Override
   public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
      super.itemsRetrieved(itemsContainer);
      endRefresh();
   }

   @Override
   public void itemsNotRetrieved() {
      // On failure the list stays as it was; only the spinner stops.
      endRefresh();
   }

   private void endRefresh() {
      // Null before onCreateView, so an early result skips this.
      if (swipeLayout != null) {
         swipeLayout.setRefreshing(false);
      }
   }
}
