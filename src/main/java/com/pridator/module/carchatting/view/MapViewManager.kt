/*
 * Places the caller's and teammates' avatar markers on the map through the map service APIs and
 * clears them when a call or team ends. showLocationOnMap runs showLocation only once until
 * resetMarkerStatus clears hasMarked. showLocation marks the caller and fits the view to the last
 * known device location plus the caller's point. updateTeamMarker redraws every other teammate on
 * each call. Both get marker options from getMarkerEntity, which hands them back synchronously
 * through a callback, and file the markers under CALLING, the category that resetMarkerStatus
 * removes.
 */
package com.pridator.module.carchatting.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable

import com.pridator.chat.model.bean.TeammateInfo
import com.pridator.cloud.passport.MoGoAiCloudClientConfig
import com.pridator.commons.AbsMogoApplication
import com.pridator.eagle.core.data.map.MogoLatLng
import com.pridator.eagle.core.utilcode.mogo.logger.Logger
import com.pridator.map.marker.MogoMarkerOptions
import com.pridator.module.carchatting.R
import com.pridator.module.common.MogoApisHandler
import com.pridator.module.common.entity.MarkerLocation
import com.pridator.module.common.entity.MarkerShowEntity
import com.pridator.service.IMogoServiceApis

import kotlin.LazyThreadSafetyMode

class MapViewManager private constructor() {

    //是否定位过 Caller
    private var hasMarked: Boolean = false

    fun updateTeamMarker(context: Context, teamMember: List<TeammateInfo>?) {
        // Teammates are filed under CALLING too, so resetMarkerStatus clears them when the team ends.
        val markerManager = MogoApisHandler.getInstance().apis.mapServiceApi?.getMarkerManager(context)
        markerManager?.removeMarkers(CALLING)
        // Entries whose sn equals this device's sn are dropped, so only other members get markers.
        // A null list leaves the map with the old markers removed and nothing new added.
        teamMember?.filter { it.sn != MoGoAiCloudClientConfig.getInstance().sn }?.forEach { teammate ->
            getMarkerEntity(context, teammate.lat, teammate.lon, teammate.headImgUrl) { _, options ->
                markerManager?.addMarker(CALLING, options)?.isClickable = false
            }
        }
    }


    fun showLocationOnMap(
        context: Context,
        serviceApi: IMogoServiceApis?,
        lat: Double?, lon: Double?, userHead: String?
    ) {
        // Later calls are ignored, even with new coordinates, until resetMarkerStatus sets
        // hasMarked back to false.
        if (!hasMarked) {
            hasMarked = true
            showLocation(context, serviceApi, lat, lon, userHead)
        }
    }

    private fun showLocation(
        context: Context,
        serviceApi: IMogoServiceApis?,
        lat: Double?, lon: Double?, userHead: String?
    ) {
        serviceApi?.statusManagerApi?.setUserInteractionStatus("/callchat/provider", true, true)
        serviceApi?.mapServiceApi?.getMarkerManager(context)?.removeMarkers()

        // southWest stays null when serviceApi, the location client or its last known location is
        // null, and it is passed to showBounds in that state.
        val userLoc = serviceApi?.mapServiceApi
            ?.getSingletonLocationClient(context)?.lastKnowLocation
        val southWest = userLoc?.let {
            MogoLatLng(it.latitude, it.longitude)
        }
        val latlonList = mutableListOf<MogoLatLng>()
        // Null coordinates become 0.0 both here and in getMarkerEntity, so the bounds point and
        // the marker always match.
        latlonList.add(MogoLatLng(lat ?: 0.0, lon ?: 0.0))
        getMarkerEntity(context, lat, lon, userHead, { _, options ->
            val marker = serviceApi?.mapServiceApi?.getMarkerManager(context)
                ?.addMarker(CALLING, options)
            marker?.isClickable = false
        })
        serviceApi?.mapServiceApi?.mapUIController?.showBounds(
            "/callchat/provider", southWest, latlonList,
            Rect(
                context.resources.getDimension(R.dimen.dp_736).toInt(),
                context.resources.getDimension(R.dimen.dp_198).toInt(),
                context.resources.getDimension(R.dimen.dp_59).toInt(),
                context.resources.getDimension(R.dimen.dp_59).toInt()
            ), true
        )
    }

    /**
     * Builds a highlighted, unchecked user-data marker at the given point. It uses the caller
     * bitmap as the icon and keeps userHead as the entity's iconUrl. callBack runs before this
     * method returns.
     */
    private fun getMarkerEntity(
        context: Context,
        lat: Double?, lon: Double?, userHead: String?,
        callBack: (type: String, options: MogoMarkerOptions) -> Unit
    ) {
        val entity = MarkerShowEntity()
        val location = MarkerLocation()
        location.lat = lat ?: 0.0
        location.lon = lon ?: 0.0
        entity.isHighlighted = true
        entity.isChecked = false
        entity.markerType = "CARD_TYPE_USER_DATA"
        entity.iconUrl = userHead
        entity.markerLocation = location
        val options = MogoMarkerOptions()
            .data(entity)
            .icon((context.resources.getDrawable(R.mipmap.module_carchatting_caller) as BitmapDrawable).bitmap)
            .latitude(entity.markerLocation.lat)
            .longitude(entity.markerLocation.lon)
        callBack.invoke(entity.markerType, options)
    }

    fun resetMarkerStatus(serviceApi: IMogoServiceApis?) {
        Logger.d(TAG, "resetMarkerStatus")
        // The flag is cleared even when serviceApi is null, so the next showLocationOnMap will
        // mark again.
        hasMarked = false
        serviceApi?.mapServiceApi?.getMarkerManager(AbsMogoApplication.getApp().applicationContext)?.removeMarkers(CALLING)
    }

    companion object {
        const val CALLING = "CallingUser"
        const val TAG = "MapViewManager"
        /**
         * This is the single shared instance, because the constructor is private. It is created on
         * first access, under a lock.
         */
        val mapViewManager: MapViewManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MapViewManager()
        }
    }
}
