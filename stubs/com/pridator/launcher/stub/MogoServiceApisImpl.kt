// Stand-in for the launcher's service APIs: shows the module's windows in the host's container and keeps what the module asks of the launcher.
package com.pridator.launcher.stub

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.location.Location
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pridator.commons.debug.DebugConfig
import com.pridator.commons.voice.AIAssist
import com.pridator.eagle.core.data.map.MogoLatLng
import com.pridator.eagle.core.utilcode.mogo.toast.TipToast
import com.pridator.map.IMogoLocationClient
import com.pridator.map.IMogoMapService
import com.pridator.map.IMogoMapUIController
import com.pridator.map.IMogoMarker
import com.pridator.map.IMogoMarkerManager
import com.pridator.map.marker.MogoMarkerOptions
import com.pridator.service.IMogoServiceApis
import com.pridator.service.analytics.IMogoAnalytics
import com.pridator.service.intent.IMogoIntentListener
import com.pridator.service.intent.IMogoIntentManager
import com.pridator.service.network.IMogoNetwork
import com.pridator.service.statusmanager.IMogoStatusChangedListener
import com.pridator.service.statusmanager.IMogoStatusManager
import com.pridator.service.statusmanager.StatusDescriptor
import com.pridator.service.windowview.IMogoTopViewManager
import com.pridator.service.windowview.IMogoTopViewStatusListener
import com.pridator.service.windowview.IMogoWindowManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * ARouter makes one instance for the whole JVM; runs reach it through
 * MogoApisHandler.getInstance().getApis() and call reset() before the module starts.
 */
class MogoServiceApisImpl : IMogoServiceApis {
    private val windows = Windows()
    private val topViews = TopViews()
    private val status = Status()
    private val map = MapService()
    private val intents = Intents()
    private val analytics = Analytics()
    private val network = Network()

    override fun init(context: Context?) {}

    override fun getWindowManagerApi() = windows

    override fun getTopViewManager() = topViews

    override fun getStatusManagerApi() = status

    override fun getMapServiceApi() = map

    override fun getIntentManagerApi() = intents

    override fun getAnalyticsApi() = analytics

    override fun getNetworkApi() = network

    /** Clears all kept state, with the voice assistant's, the last toast and a set car machine type. */
    fun reset() {
        windows.clear()
        topViews.clear()
        status.listeners.clear()
        status.vrMode = false
        status.userInteraction = null
        map.markers.clear()
        map.lastKnowLocation = null
        map.bounds = null
        map.center = null
        intents.listeners.clear()
        analytics.events.clear()
        AIAssist.getInstance(null).reset()
        TipToast.reset()
        DebugConfig.setCarMachineType(null)
    }

    /** Plays the launcher changing a status; VR_MODE also sets the VR-mode flag. */
    fun notifyStatus(descriptor: StatusDescriptor, on: Boolean) {
        if (descriptor == StatusDescriptor.VR_MODE) status.vrMode = on
        status.listeners[descriptor]?.toList()?.forEach { it.onStatusChanged(descriptor, on) }
    }

    companion object {
        private var container: FrameLayout? = null

        /** The host's FrameLayout that windows and top views are shown in. */
        @JvmStatic
        fun setContainer(frame: FrameLayout?) {
            container = frame
        }
    }

    /** Views shown in the container, in the order they were added. */
    open class Shown {
        val shown = mutableListOf<View>()

        /** Adds the view, or only updates its layout params when it is already shown. */
        protected fun show(view: View, params: FrameLayout.LayoutParams): Boolean {
            if (view in shown) {
                view.layoutParams = params
                return false
            }
            shown += view
            container?.addView(view, params)
            return true
        }

        protected fun hide(view: View?): Boolean {
            if (view == null || !shown.remove(view)) return false
            (view.parent as? ViewGroup)?.removeView(view)
            return true
        }

        open fun clear() {
            shown.toList().forEach { hide(it) }
        }
    }

    class Windows : Shown(), IMogoWindowManager {
        override fun addView(view: View, params: FrameLayout.LayoutParams, touchable: Boolean) {
            show(view, params)
        }

        override fun removeView(view: View?) {
            hide(view)
        }
    }

    class TopViews : Shown(), IMogoTopViewManager {
        private val listeners = HashMap<View, IMogoTopViewStatusListener?>()

        override fun addView(view: View, params: ViewGroup.MarginLayoutParams, listener: IMogoTopViewStatusListener?) {
            if (view !in shown) listener?.beforeViewAddAnim(view)
            if (show(view, FrameLayout.LayoutParams(params))) {
                listeners[view] = listener
                listener?.onViewAdded(view)
            }
        }

        override fun removeView(view: View?) {
            if (view == null || view !in shown) return
            val listener = listeners.remove(view)
            listener?.beforeViewRemoveAnim(view)
            hide(view)
            listener?.onViewRemoved(view)
        }

        override fun clear() {
            super.clear()
            listeners.clear()
        }
    }

    class Status : IMogoStatusManager {
        val listeners = HashMap<StatusDescriptor, MutableList<IMogoStatusChangedListener>>()
        var vrMode = false

        /** The last setUserInteractionStatus call: tag and its two flags. */
        var userInteraction: Triple<String?, Boolean, Boolean>? = null

        override fun registerStatusChangedListener(key: String?, descriptor: StatusDescriptor, listener: IMogoStatusChangedListener) {
            val list = listeners.getOrPut(descriptor) { mutableListOf() }
            if (listener !in list) list += listener
        }

        override fun unregisterStatusChangedListener(key: String?, descriptor: StatusDescriptor, listener: IMogoStatusChangedListener) {
            listeners[descriptor]?.remove(listener)
        }

        override fun isVrMode() = vrMode

        override fun setUserInteractionStatus(tag: String?, interacting: Boolean, fromUser: Boolean) {
            userInteraction = Triple(tag, interacting, fromUser)
        }
    }

    class Marker(val options: MogoMarkerOptions) : IMogoMarker {
        override var isClickable = true
    }

    data class Bounds(val tag: String, val center: MogoLatLng?, val points: List<MogoLatLng>, val padding: Rect)

    class MapService : IMogoMapService, IMogoMarkerManager, IMogoLocationClient, IMogoMapUIController {
        /** Markers by tag. */
        val markers = LinkedHashMap<String, MutableList<Marker>>()
        override var lastKnowLocation: Location? = null
        var bounds: Bounds? = null
        var center: MogoLatLng? = null

        override fun getMarkerManager(context: Context) = this

        override fun getSingletonLocationClient(context: Context) = this

        override val mapUIController get() = this

        override fun addMarker(tag: String, options: MogoMarkerOptions) =
            Marker(options).also { markers.getOrPut(tag) { mutableListOf() } += it }

        override fun removeMarkers() = markers.clear()

        override fun removeMarkers(tag: String) {
            markers.remove(tag)
        }

        override fun showBounds(tag: String, center: MogoLatLng?, points: List<MogoLatLng>, padding: Rect, animate: Boolean) {
            bounds = Bounds(tag, center, points.toList(), Rect(padding))
        }

        override fun moveToCenter(latLng: MogoLatLng) {
            center = latLng
        }
    }

    class Intents : IMogoIntentManager {
        val listeners = HashMap<String, MutableList<IMogoIntentListener>>()

        override fun registerIntentListener(action: String, listener: IMogoIntentListener) {
            val list = listeners.getOrPut(action) { mutableListOf() }
            if (listener !in list) list += listener
        }

        override fun unregisterIntentListener(action: String, listener: IMogoIntentListener) {
            listeners[action]?.remove(listener)
        }

        /** Plays the launcher's intent: every listener of its action gets (action, intent). */
        fun sendIntent(intent: Intent) {
            val action = intent.action ?: return
            listeners[action]?.toList()?.forEach { it.onIntentReceived(action, intent) }
        }
    }

    class Analytics : IMogoAnalytics {
        /** Tracked events: name and data. */
        val events = mutableListOf<Pair<String, Map<String, Any?>?>>()

        override fun track(eventName: String, data: Map<String, Any?>?) {
            events += eventName to data?.toMap()
        }
    }

    class Network : IMogoNetwork {
        /** The host handed in is not reachable here; the carchat.backendUrl setting points at this machine. */
        override fun <T> createNoCallAdapter(service: Class<T>, host: String?): T =
            Retrofit.Builder()
                .baseUrl(BackendServer.settingUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service)
    }
}
