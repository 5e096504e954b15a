package com.obvizo.v2.core.maps.list.fragments

import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

import com.obvizo.stubs.map.MapWidget
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.data.models.content.GBItem

/**
 * The section's items as markers on a map. What is set before the map view exists is applied when it does.
 */
class MapListFragment(private val sectionId: String?) : Fragment() {

    constructor() : this(null)

    private var map: MapWidget? = null
    private var items: List<GBItem> = emptyList()
    private var selectedMarker = -1
    private var insetsManaged = true
    private var infoWindowEnabled = true
    private var onMarkerClicked: ((Int) -> Unit)? = null

    var mapPaddingTop = 0
        set(value) {
            field = value
            map?.setMapPadding(value, mapPaddingBottom)
        }

    var mapPaddingBottom = 0
        set(value) {
            field = value
            map?.setMapPadding(mapPaddingTop, value)
        }

    /** The padding then comes from mapPaddingTop and mapPaddingBottom alone, not from InsetsManager. */
    fun disableInsetsManagment() {
        insetsManaged = false
    }

    fun setInfoWindowEnabled(enabled: Boolean) {
        infoWindowEnabled = enabled
        map?.infoWindowEnabled = enabled
    }

    /** Called with the tapped marker's index, or -1 for a tap on no marker. */
    fun setOnMapMarkerClickedListener(listener: (Int) -> Unit) {
        onMarkerClicked = listener
    }

    /** Shows the items of the given subsection index. */
    fun refreshMapPoints(items: List<GBItem>?, index: Int) {
        this.items = items ?: emptyList()
        selectedMarker = -1
        map?.setMarkers(markers())
    }

    fun selectMarker(index: Int) {
        selectedMarker = index
        map?.selectMarker(index)
    }

    /** The camera centre, null before the map is shown. */
    fun getDisplayedLocation(): Location? = map?.let {
        Location("map").apply {
            latitude = it.cameraLatitude
            longitude = it.cameraLongitude
        }
    }

    private fun markers() = items.map { MapWidget.Marker(it.latitude, it.longitude, it.title) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (insetsManaged) {
            mapPaddingTop = InsetsManager.getInsetValue(sectionId, true, false, false, false)
            mapPaddingBottom = InsetsManager.getInsetValue(sectionId, false, false, false, true)
        }
        return MapWidget(requireContext()).also {
            it.infoWindowEnabled = infoWindowEnabled
            it.setMapPadding(mapPaddingTop, mapPaddingBottom)
            it.setMarkers(markers())
            it.selectMarker(selectedMarker)
            it.onTap = { index ->
                if (index >= 0) it.selectMarker(index)
                onMarkerClicked?.invoke(index)
            }
            map = it
        }
    }

    override fun onDestroyView() {
        map = null
        super.onDestroyView()
    }
}
