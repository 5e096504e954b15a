package com.obvizo.v2.core.common.views;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around a list, with the switch of the list's load more.
 */
public class GBSwipeLayout extends SwipeRefreshLayout {
   private boolean loadMoreEnabled = true;

   public GBSwipeLayout(Context context) {
      super(context);
   }

   public boolean isLoadMoreEnabled() {
      return loadMoreEnabled;
   }

   public void setLoadMoreEnabled(boolean enabled) {
      loadMoreEnabled = enabled;
   }

   public void setRefreshEnabled(boolean enabled) {
      setEnabled(enabled);
   }
}
