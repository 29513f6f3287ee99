// Stand-in for the Google Maps SDK (no Play services here): a fragment with a plain view whose
// GoogleMap only keeps the camera position and reports camera idle after each move.
package com.google.android.gms.maps

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng

private val mainHandler = Handler(Looper.getMainLooper())

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}

class SupportMapFragment : Fragment() {
    private val map = GoogleMap()
    private val pending = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { setBackgroundColor(Color.rgb(229, 227, 223)) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pending.forEach { getMapAsync(it) }
        pending.clear()
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        if (view == null) pending += callback else mainHandler.post { callback.onMapReady(map) }
    }
}

class GoogleMap internal constructor() {
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 2f)
        private set
    private var idleListener: OnCameraIdleListener? = null

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        idleListener = listener
    }

    fun moveCamera(update: CameraUpdate) {
        cameraPosition = CameraPosition(update.target, update.zoom)
        mainHandler.post { idleListener?.onCameraIdle() }
    }

    /**
     * Jumps straight to the target and reports idle at once, while the real animateCamera animates
     * the move over time.
     */
    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /** Nothing is drawn on this stand-in map. */
    fun clear() {}

    interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }
}

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng, zoom)
}

object MapsInitializer {
    /**
     * Always returns 0 without initializing anything.
     */
    fun initialize(context: Context) = 0
}
