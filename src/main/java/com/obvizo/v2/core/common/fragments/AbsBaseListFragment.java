/*
 * Subclasses create mRecyclerView and mAdapter; as the data listener, itemsRetrieved refills the
 * shared mItemsList in place and notifies the adapter.
 */
package com.obvizo.v2.core.common.fragments;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.core.data.content.IDataManager;

import java.util.ArrayList;

/**
 * A list of items in a RecyclerView; retrieved items replace the list.
 */
public abstract class AbsBaseListFragment<I, A extends RecyclerView.Adapter<?>> extends Fragment implements IDataManager.ItemsListener {
   /**
    * Final, so an adapter given this list keeps seeing its updates.
    */
   protected final ArrayList<I> mItemsList = new ArrayList<>();
   protected A mAdapter;
   protected RecyclerView mRecyclerView;

   public ArrayList<I> getmItemsList() {
      return mItemsList;
   }

   public RecyclerView getRecyclerView() {
      return mRecyclerView;
   }

   @SuppressWarnings("unchecked")
   @Override
   public void itemsRetrieved(IDataManager.ItemsContainer itemsContainer) {
      mItemsList.clear();
      // The cast checks only that the items are an ArrayList, not their element type.
      mItemsList.addAll((ArrayList<I>) itemsContainer.getItems());
      if (mAdapter != null) {
         mAdapter.notifyDataSetChanged();
      }
   }
}
