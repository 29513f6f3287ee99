// Stand-in for Google's fused location provider: the last known location comes from the
// platform LocationManager (GPS, then network).
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient internal constructor(private val context: Context) {
    val lastLocation: Task<Location>
        get() {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Already complete; the fused provider may complete later.
            return Tasks.forResult(
                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            )
        }
}
