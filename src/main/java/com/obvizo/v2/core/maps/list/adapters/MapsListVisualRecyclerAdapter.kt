/*
 * Shows each GBItem as a 120 dp card, with its white title at the bottom start on the section's
 * map button colour.
 */
package com.obvizo.v2.core.maps.list.adapters

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings

/** One card a GBItem: its title on the section's map button colour. */
class MapsListVisualRecyclerAdapter(private val context: Context, private val sectionId: String) : GBBaseRecyclerAdapter() {

    override fun createCell(parent: ViewGroup): View = TextView(context).apply {
        // The MarginLayoutParams carry 12 dp side margins and 6 dp vertical margins. The height
        // stays fixed whatever the title's length.
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(120)).apply {
            setMargins(getPx(12), getPx(6), getPx(12), getPx(6))
        }
        gravity = Gravity.BOTTOM or Gravity.START
        setPadding(getPx(16), getPx(16), getPx(16), getPx(16))
        // The colour is read from the settings for each new cell, so a changed setting shows only
        // in cells created afterwards.
        setBackgroundColor(Settings.getGbsettingsSectionsMapbuttonbackgroundcolor(sectionId))
        setTextColor(Color.WHITE)
        textSize = 20f
    }

    /**
     * An item that isn't a GBItem makes the cast throw ClassCastException.
     */
    override fun bindCell(cell: View, item: Any?) {
        (cell as TextView).text = (item as GBItem).title
    }
}
