/*
 * Builds the Intent for MapDetailActivity with the section id, a copy of the whole item list and
 * the chosen position; callers start it themselves.
 */
package com.obvizo.v2.core.common.routes

import android.content.Context
import android.content.Intent

import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.core.maps.detail.MapDetailActivity

/**
 * The ArrayList goes through the Serializable extra overload, so each GBItem must serialize.
 */
object NavigationAndDetailsFactory {

    /** Opens the map detail of the item at position in items. */
    fun createMapDetailIntent(sectionId: String?, items: List<GBItem>, position: Int, context: Context?): Intent =
        Intent(context, MapDetailActivity::class.java)
            .putExtra(MapDetailActivity.EXTRA_SECTION_ID, sectionId)
            .putExtra(MapDetailActivity.EXTRA_ITEMS, ArrayList(items))
            .putExtra(MapDetailActivity.EXTRA_POSITION, position)
}
