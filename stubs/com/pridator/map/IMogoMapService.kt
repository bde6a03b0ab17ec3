// Stand-in for the launcher's map service API (markers, last known location, camera).
package com.pridator.map

import android.content.Context
import android.graphics.Rect
import android.location.Location
import com.pridator.eagle.core.data.map.MogoLatLng
import com.pridator.map.marker.MogoMarkerOptions

interface IMogoMapService {
    fun getMarkerManager(context: Context): IMogoMarkerManager

    fun getSingletonLocationClient(context: Context): IMogoLocationClient

    val mapUIController: IMogoMapUIController
}

interface IMogoMarkerManager {
    fun addMarker(tag: String, options: MogoMarkerOptions): IMogoMarker

    fun removeMarkers()

    fun removeMarkers(tag: String)
}

interface IMogoMarker {
    var isClickable: Boolean
}

interface IMogoLocationClient {
    val lastKnowLocation: Location?
}

interface IMogoMapUIController {
    fun showBounds(tag: String, center: MogoLatLng?, points: List<MogoLatLng>, padding: Rect, animate: Boolean)

    fun moveToCenter(latLng: MogoLatLng)
}
