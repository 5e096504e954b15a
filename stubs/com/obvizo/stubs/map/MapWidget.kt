// Stand-in for a map widget (a renderer that can't be had here): no tiles, it draws markers at their
// coordinates on a plain ground, keeps a camera centre and padding, and reports marker and map taps.
package com.obvizo.stubs.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.max

class MapWidget(context: Context) : View(context) {

    class Marker(val latitude: Double, val longitude: Double, val title: String)

    var markers: List<Marker> = emptyList()
        private set
    var selectedMarker = -1
        private set
    var cameraLatitude = 0.0
        private set
    var cameraLongitude = 0.0
        private set
    /** Degrees shown across the padded area. */
    private var span = 1.0
    private var paddingTopPx = 0
    private var paddingBottomPx = 0
    var infoWindowEnabled = true

    /** Called with the tapped marker's index, or -1 for a tap on no marker. */
    var onTap: ((Int) -> Unit)? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xD8))
    }

    /** Shows the markers, the camera centred on them all. */
    fun setMarkers(list: List<Marker>) {
        markers = list
        selectedMarker = -1
        if (list.isNotEmpty()) {
            val lats = list.map { it.latitude }
            val lngs = list.map { it.longitude }
            cameraLatitude = (lats.min() + lats.max()) / 2
            cameraLongitude = (lngs.min() + lngs.max()) / 2
            span = max(max(lats.max() - lats.min(), lngs.max() - lngs.min()) * 1.2, 0.01)
        }
        invalidate()
    }

    /** Selects the marker and moves the camera onto it. */
    fun selectMarker(index: Int) {
        selectedMarker = index
        markers.getOrNull(index)?.let {
            cameraLatitude = it.latitude
            cameraLongitude = it.longitude
        }
        invalidate()
    }

    fun setMapPadding(top: Int, bottom: Int) {
        paddingTopPx = top
        paddingBottomPx = bottom
        invalidate()
    }

    private fun scale() = max(1, minOf(width, height - paddingTopPx - paddingBottomPx)) / span

    fun xOf(marker: Marker) = (width / 2 + (marker.longitude - cameraLongitude) * scale()).toFloat()

    fun yOf(marker: Marker) = ((paddingTopPx + height - paddingBottomPx) / 2 - (marker.latitude - cameraLatitude) * scale()).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.textSize = 32f
        markers.forEachIndexed { i, marker ->
            paint.color = if (i == selectedMarker) Color.rgb(0x15, 0x65, 0xC0) else Color.rgb(0xD3, 0x2F, 0x2F)
            canvas.drawCircle(xOf(marker), yOf(marker), if (i == selectedMarker) 18f else 12f, paint)
            if (i == selectedMarker && infoWindowEnabled) {
                paint.color = Color.BLACK
                canvas.drawText(marker.title, xOf(marker) + 24f, yOf(marker), paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fun distance(i: Int) = hypot(xOf(markers[i]) - event.x, yOf(markers[i]) - event.y)
            val hit = markers.indices.minByOrNull(::distance)?.takeIf { distance(it) <= TAP_RADIUS } ?: -1
            onTap?.invoke(hit)
        }
        return true
    }

    companion object {
        const val TAP_RADIUS = 40f
    }
}
