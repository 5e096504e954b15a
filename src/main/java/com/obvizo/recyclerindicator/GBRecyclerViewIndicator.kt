package com.obvizo.recyclerindicator

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** One cell of a GBBaseRecyclerAdapter. */
open class GBRecyclerViewIndicator(view: View) : RecyclerView.ViewHolder(view)
