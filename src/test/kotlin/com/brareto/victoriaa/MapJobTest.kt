/*
 * A Geocoder shadow answers reverse and name lookups. MapActivity is then started twice from the
 * confirm screen's request: once with GPS off, where it shows the gps_msg dialog, and once with
 * GPS on and a last known point. After permissions are granted, that point is shown as a street. A
 * name search moves the address, and approving sends the address back to ConfirmCartActivity,
 * which keeps it and the coordinates.
 */
package com.brareto.victoriaa

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.brareto.victoriaa.Robo.app
import com.brareto.victoriaa.Robo.start
import com.brareto.victoriaa.Robo.waitUntil
import com.brareto.victoriaa.ui.features.cart.ConfirmCartActivity
import com.brareto.victoriaa.ui.features.map.MapActivity
import kotlinx.android.synthetic.main.activity_confirm_cart.*
import kotlinx.android.synthetic.main.activity_map2.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.util.Locale

/** Geocoding answers (no geocoding service under Robolectric): a street for any point, one place found by name. */
@Implements(Geocoder::class)
class StreetGeocoder {
    /**
     * Builds one address line from the raw Double values, so 24.75 becomes "Street 24.75 46.7".
     * The map then shows it followed by the locality.
     */
    private fun street(lat: Double, lng: Double) = Address(Locale.US).apply {
        latitude = lat
        longitude = lng
        setAddressLine(0, "Street $lat $lng")
        locality = "Riyadh"
    }

    /**
     * Returns one address for any point and ignores the max count.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> = listOf(street(lat, lng))

    /**
     * Only the exact name "Kingdom Centre" is found, and any other name gets an empty list through
     * the listener.
     */
    @Implementation
    fun getFromLocationName(name: String, max: Int, listener: Geocoder.GeocodeListener) =
        listener.onGeocode(if (name == "Kingdom Centre") mutableListOf(street(24.7114, 46.6744)) else mutableListOf())
}

/**
 * The Config line applies the shadow to every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StreetGeocoder::class])
class MapJobTest {
    @Test
    fun pickCurrentLocationOrSearchedPlace() {
        val confirm = start(ConfirmCartActivity::class.java, Intent(app, ConfirmCartActivity::class.java)
            .putExtra("items", "[]").putExtra("isCash", "true").putExtra("isBank", "true"))
        confirm.location_area.performClick()
        // The same request intent is reused for both map launches, so the final result goes back
        // to it.
        val asked = shadowOf(confirm).nextStartedActivityForResult
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // The first launch finds GPS off and must show the gps_msg dialog.
        locations.setProviderEnabled(GPS_PROVIDER, false)
        val off = start(MapActivity::class.java, asked.intent)
        waitUntil { true }
        assertEquals(app.getString(R.string.gps_msg), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        // The first instance is closed before the second one is started.
        off.finish()

        locations.setProviderEnabled(GPS_PROVIDER, true)
        locations.setLastKnownLocation(GPS_PROVIDER, Location(GPS_PROVIDER).apply { latitude = 24.75; longitude = 46.7 })
        val map = start(MapActivity::class.java, asked.intent)
        waitUntil { true }
        val perms = arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
        // Fine and coarse location are asked for together, in that order.
        assertEquals(perms.toList(), shadowOf(map).lastRequestedPermission.requestedPermissions.toList())
        // The permissions are granted on the shadow first, and then the callback is called by hand
        // with grant codes of 0, which is PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(*perms)
        map.onRequestPermissionsResult(2, perms, intArrayOf(0, 0))
        waitUntil(what = "current address") { map.tv_address.text.isNotEmpty() }
        assertEquals("Street 24.75 46.7, Riyadh", map.tv_address.text.toString())

        // The autocomplete fragment's root view is an EditText. The IME search action starts the
        // name lookup.
        val search = map.supportFragmentManager.findFragmentById(R.id.place_autocomplete_fragment)!!.requireView() as EditText
        search.setText("Kingdom Centre")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil(what = "place address") { map.tv_address.text.toString() == "Street 24.7114 46.6744, Riyadh" }
        map.btn_approve_location.performClick()
        // The approval result goes back to the confirm screen, which fills in the address and the
        // static deliver_lat and deliver_long.
        shadowOf(confirm).receiveResult(asked.intent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        assertEquals("Street 24.7114 46.6744, Riyadh", confirm.location_area.text.toString())
        assertEquals(listOf(24.7114, 46.6744), listOf(ConfirmCartActivity.deliver_lat, ConfirmCartActivity.deliver_long))
    }
}
