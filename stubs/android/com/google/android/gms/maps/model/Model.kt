// Stand-in for the Google Maps SDK model classes the app uses.
package com.google.android.gms.maps.model

/**
 * Coordinates are kept as given, while the real LatLng clamps latitude and wraps longitude.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor internal constructor(internal val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class MarkerOptions {
    private var position: LatLng? = null
    private var icon: BitmapDescriptor? = null
    private var draggable = false

    fun position(latLng: LatLng) = apply { position = latLng }
    fun icon(descriptor: BitmapDescriptor?) = apply { icon = descriptor }
    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }
}
