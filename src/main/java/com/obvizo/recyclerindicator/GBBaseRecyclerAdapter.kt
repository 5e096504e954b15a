package com.obvizo.recyclerindicator

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a list of items, one cell each; a click on a cell reports the cell and its position, which is
 * negative when the cell no longer stands for an item.
 */
abstract class GBBaseRecyclerAdapter : RecyclerView.Adapter<GBRecyclerViewIndicator>() {

    var items: List<*> = emptyList<Any>()
    var onCellClick: ((View, GBRecyclerViewIndicator, Int) -> Unit)? = null

    abstract fun createCell(parent: ViewGroup): View

    abstract fun bindCell(cell: View, item: Any?)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GBRecyclerViewIndicator {
        val indicator = GBRecyclerViewIndicator(createCell(parent))
        indicator.itemView.setOnClickListener { onCellClick?.invoke(it, indicator, indicator.bindingAdapterPosition) }
        return indicator
    }

    override fun onBindViewHolder(holder: GBRecyclerViewIndicator, position: Int) {
        bindCell(holder.itemView, items[position])
    }
}
