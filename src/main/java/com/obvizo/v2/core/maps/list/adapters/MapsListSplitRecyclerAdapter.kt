/*
 * Shows each GBItem as a padded black text line with its title, through GBBaseRecyclerAdapter's
 * createCell and bindCell.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem

/** One line a GBItem: its title. */
class MapsListSplitRecyclerAdapter(private val context: Context, private val sectionId: String) : GBBaseRecyclerAdapter() {

    /**
     * The padding is 16 dp at the sides and 12 dp above and below, converted to px.
     */
    override fun createCell(parent: ViewGroup): View = TextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(getPx(16), getPx(12), getPx(16), getPx(12))
        setTextColor(Color.BLACK)
        textSize = 16f
    }

    /**
     * An item that isn't a GBItem makes the cast throw ClassCastException.
     */
    override fun bindCell(cell: View, item: Any?) {
        (cell as TextView).text = (item as GBItem).title
    }
}
