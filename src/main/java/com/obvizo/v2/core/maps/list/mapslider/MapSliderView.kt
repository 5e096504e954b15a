/*
 * Shows items as a horizontal row of visual cards. The row stays hidden until selectItem and hides
 * again on dismiss. initUI must run before addList, which otherwise drops the items, and initUI
 * also wires card taps to the item-selected listener. The visibility listener hears only real
 * changes of visibility.
 */
package com.obvizo.v2.core.maps.list.mapslider

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.list.adapters.MapsListVisualRecyclerAdapter

/**
 * A row of item cards over the map, hidden until an item is selected; a tap on a card selects it.
 */
class MapSliderView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val recyclerView = RecyclerView(context)
    private var adapter: MapsListVisualRecyclerAdapter? = null
    private var onItemSelected: ((Int) -> Unit)? = null
    private var onSliderVisibility: ((Boolean) -> Unit)? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Starts as GONE, so the slider takes no space until an item is selected.
        recyclerView.visibility = View.GONE
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    fun initUI(sectionId: String?) {
        adapter = MapsListVisualRecyclerAdapter(context, sectionId ?: "").also {
            // A negative position, such as RecyclerView.NO_POSITION, is ignored.
            it.onCellClick = { _, _, position ->
                if (position >= 0) onItemSelected?.invoke(position)
            }
            recyclerView.adapter = it
        }
    }

    fun addList(items: List<GBItem>?) {
        adapter?.let {
            // A null list clears the cards; notifyDataSetChanged rebinds every cell.
            it.items = items ?: emptyList<GBItem>()
            it.notifyDataSetChanged()
        }
    }

    /** Shows the slider on the item. */
    fun selectItem(index: Int) {
        // Shows the slider first, then scrolls to index.
        setSliderShown(true)
        recyclerView.scrollToPosition(index)
    }

    fun dismiss() {
        setSliderShown(false)
    }

    private fun setSliderShown(shown: Boolean) {
        // Returns when nothing would change, so showing an already visible slider fires no
        // callback. A view left INVISIBLE counts as hidden.
        if ((recyclerView.visibility == View.VISIBLE) == shown) return
        recyclerView.visibility = if (shown) View.VISIBLE else View.GONE
        onSliderVisibility?.invoke(shown)
    }

    fun setOnItemSelected(listener: (Int) -> Unit) {
        onItemSelected = listener
    }

    fun setOnSliderVisibility(listener: (Boolean) -> Unit) {
        onSliderVisibility = listener
    }
}
