/*
 * Fetches a section's items through the inherited get, parses them from JSON and reports the
 * result to an IDataManager listener. Each request runs in a MainScope coroutine, so the listener
 * is called on the main thread. The single instance comes from instance().
 */
package com.obvizo.v2.core.data.content

import android.location.Location

import com.fasterxml.jackson.databind.ObjectMapper
import com.obvizo.v2.core.common.utils.network.GBNetworkWrapper
import com.obvizo.v2.core.data.models.content.GBItem
import com.obvizo.v2.data.Settings

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Fetches section items from the content server named by the settings; listeners hear on the main thread.
 */
class DataManager private constructor() : GBNetworkWrapper(), IDataManager {

    private val scope = MainScope()

    override fun getItemsByGeolocWithLocation(
        listener: IDataManager.ItemsListener,
        sectionId: String?,
        subsectionIndex: Int,
        location: Location?
    ) {
        scope.launch {
            // subsection is always sent; lat and lng are added only when a location is given.
            val params = mutableMapOf("subsection" to subsectionIndex.toString())
            location?.let {
                params["lat"] = it.latitude.toString()
                params["lng"] = it.longitude.toString()
            }
            val response = get("${Settings.contentServer}/sections/$sectionId/items", params, emptyMap(), TIMEOUT)
            // A failed response, a null body (the !! throws inside runCatching) or unparsable JSON
            // all lead to itemsNotRetrieved. An empty items array still counts as retrieved.
            val items = if (response.isSuccess) runCatching { parseItems(response.body!!) }.getOrNull() else null
            if (items == null) {
                listener.itemsNotRetrieved()
            } else {
                listener.itemsRetrieved(IDataManager.ItemsContainer(subsectionIndex, items))
            }
        }
    }

    /**
     * Missing fields take Jackson's defaults, so {"items":[{"title":"A","latitude":1.5}]} gives
     * GBItem("A", 1.5, 0.0). A body with no items key gives an empty list.
     */
    private fun parseItems(body: String) = ObjectMapper().readTree(body).path("items").mapTo(ArrayList()) {
        GBItem(it.path("title").asText(), it.path("latitude").asDouble(), it.path("longitude").asDouble())
    }

    companion object {
        private const val TIMEOUT = 10
        private val INSTANCE = DataManager()

        @JvmStatic
        fun instance() = INSTANCE
    }
}
