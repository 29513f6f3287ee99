// Stand-in for the Places SDK Place model.
package com.google.android.libraries.places.api.model

import com.google.android.gms.maps.model.LatLng

class Place(val name: String?, val latLng: LatLng?, val address: String?) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}
