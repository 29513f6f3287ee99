/*
 * Lets the user pick a point on a Google map and hands it back to the calling activity. The point
 * is always the camera centre: each time the camera stops, its target is reverse-geocoded on a
 * background thread and a Handler writes the address to the address view and the loc LiveData. A
 * Places autocomplete choice or the device's last known location moves the camera, which starts
 * that same lookup. The approve button copies lat, lng and the shown address text into the result
 * intent. mMap is only set in onMapReady, so nothing that touches it may run before the map is
 * ready.
 */
package com.brareto.victoriaa.ui.features.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.MutableLiveData

import com.brareto.victoriaa.R
import com.brareto.victoriaa.base.ParentActivity
import com.brareto.victoriaa.domain.repository.base_repository.baseRepository
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.AutocompleteSupportFragment
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener

import org.jetbrains.anko.sdk27.coroutines.onClick

import java.io.IOException
import java.util.Locale

class MapActivity : ParentActivity(), OnMapReadyCallback , GoogleMap.OnMapClickListener,
    GoogleMap.OnCameraIdleListener{
    /**
     * lat and lng stay null until a camera idle, a place selection or addMarker sets them; later
     * writes overwrite earlier ones.
     */
    private var lat: Double? = null
    private var lng: Double? = null
    /**
     * Written only by a place selection; onAgree reads the address from the text view instead.
     */
    private var address: String? = null
    /**
     * lateinit, so any read before onMapReady throws UninitializedPropertyAccessException.
     */
    private lateinit var mMap:GoogleMap
    var fusedLocationClient: FusedLocationProviderClient? = null
    companion object{
        var RESULT_CODE = 10
            private set
    }
    override fun getLayoutResource(): Int {
        return R.layout.activity_map2
    }

    override fun onMapClick(latLng: LatLng) {
    }


    override fun init() {
        supportFragmentManager.findFragmentById(R.id.mapView)!!.onCreate(savedInstanceState)
        supportFragmentManager.findFragmentById(R.id.mapView)!!.onResume()
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Map setup goes on in onMapReady once the map is delivered.
        mapFragment.getMapAsync(this)
        try {
            MapsInitializer.initialize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each step below uses mMap, so this is the first point where it can run; the idle listener is
     * what drives every later address lookup.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        setAutoComplete()
        prepareMap()
        tv_address2 = findViewById(R.id.tv_address)
        mMap.setOnCameraIdleListener(this)
        setActions()



    }

    //action
    private fun setActions() {
        findViewById<TextView>(R.id.btn_approve_location).onClick {
            onAgree()
        }

    }
    /**
     * Geocoder.getFromLocation blocks, so it runs on a new thread and the answer comes back as a
     * Message: what 1 with the text under the key "address", or what 0 when there is no result.
     */
    fun getAddressFromLocation(lat: Double, lng: Double, context: Context, handler: Handler) {
        val thread: Thread = object : Thread() {
            override fun run() {
                // Addresses come back in the app's language from baseRepository.lang, not the
                // device locale.
                val locale = Locale(baseRepository.lang)
                val geocoder = Geocoder(context, locale)
                var result: String? = null
                try {
                    val list: List<Address>? = geocoder.getFromLocation(lat, lng, 1)
                    if (list != null && list.size > 0) {
                        val address: Address = list[0]
                        // Only the first match is used, e.g. address line "5 Main St" and locality
                        // "Springfield" give "5 Main St, Springfield"; a null locality is added as
                        // the text "null".
                        result = address.getAddressLine(0) + ", " + address.locality
                    }
                } catch (e: IOException) {
                    Log.e("hhhh", "Impossible to connect to Geocoder", e)
                } finally {
                    val msg = Message.obtain()
                    msg.target = handler
                    if (result != null) {
                        msg.what = 1
                        val bundle = Bundle()
                        bundle.putString("address", result)
                        msg.data = bundle
                    } else msg.what = 0
                    // sendToTarget queues the message on the handler's looper, so handleMessage
                    // runs on the main thread and not on this one.
                    msg.sendToTarget()
                }
            }
        }
        thread.start()
    }

    /**
     * The chosen point is always the camera's centre target, not a tapped spot. Every idle event
     * starts a new geocoder thread; only the latest one's handler shows its address.
     */
    override fun onCameraIdle() {
        lat = mMap.cameraPosition?.target?.latitude
        lng = mMap.cameraPosition?.target?.longitude
        // Update Address
        getAddressFromLocation(lat!!, lng!!, applicationContext, GeocoderHandler().also { geocoderHandler = it })
    }
    private var geocoderHandler: GeocoderHandler? = null
    /**
     * Handler() binds to the looper of the thread that creates it. onCameraIdle builds this on the
     * main thread, so handleMessage may touch views. A what other than 1 clears the address to an
     * empty string. The answer of a lookup for an older camera position is dropped.
     */
    inner class GeocoderHandler : Handler() {
        override fun handleMessage(message: Message) {
            super.handleMessage(message)
            if (this !== geocoderHandler) return
            val addr: String
            addr = when (message.what) {
                1 -> {
                    val bundle: Bundle = message.data
                    bundle.getString("address").toString()
                }
                else -> ""
            }
            // postValue can be called from any thread; observers of loc see each address the map
            // shows.
            loc.postValue(addr)
            findViewById<TextView>(R.id.tv_address).text = addr
        }

    }
    /**
     * Places is set up only once per process, using the loaded user's googlekey or a fixed
     * fallback string when there is no user or no key.
     */
    private fun setAutoComplete() {

        // Initialize Places.
        if (!Places.isInitialized()) {
            val user =
                baseRepository.loadUser()
            val apiKey = user?.googlekey ?: "123"
            Places.initialize(applicationContext, apiKey)
        }
        val autocompleteFragment =
            supportFragmentManager.findFragmentById(R.id.place_autocomplete_fragment) as AutocompleteSupportFragment?
        // Specify the types of place data to return.
        autocompleteFragment?.setPlaceFields(
            listOf<Place.Field>(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )
        )
        // Set up a Place Selection Listener here.
        autocompleteFragment?.setOnPlaceSelectedListener(object : PlaceSelectionListener {
            override fun onError(status: Status) {
                Log.e("places", "An error occurred: $status")
            }
            // LAT_LNG is one of the requested fields, which the !! below relies on. Moving the
            // camera then triggers onCameraIdle, which replaces lat, lng and the address text with
            // the geocoded camera target.
            override fun onPlaceSelected(place: Place) {
                lat = place.latLng?.latitude
                lng = place.latLng?.longitude

                address = place.address

                findViewById<TextView>(R.id.tv_address).setText(address)
                mMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(place.latLng!!.latitude, place.latLng!!.longitude), 17f
                    )
                )

            }

        })
    }

    /**
     * When GPS is off, only the settings dialog is shown and the map is not centred. Otherwise
     * location permission is asked for if missing, with the answer arriving in
     * onRequestPermissionsResult.
     */
    private fun prepareMap() {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setTitle(getString(R.string.alert))
            alertDialog.setMessage(R.string.gps_msg)
            alertDialog.setPositiveButton(R.string.ok) { _, _ ->
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivity(intent)
            }
            alertDialog.setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            val alert = alertDialog.create()
            alert.show()

        } else {
            // getting GPS status
            if (ActivityCompat. checkSelfPermission ( this , Manifest. permission . ACCESS_FINE_LOCATION )  !=  PackageManager. PERMISSION_GRANTED   &&
                    ActivityCompat. checkSelfPermission ( this , Manifest. permission . ACCESS_COARSE_LOCATION )  !=  PackageManager. PERMISSION_GRANTED   &&
                    ActivityCompat. checkSelfPermission ( this , Manifest. permission . ACCESS_COARSE_LOCATION )  !=  PackageManager. PERMISSION_GRANTED  ) {
                ActivityCompat. requestPermissions ( this ,  arrayOf (Manifest. permission . ACCESS_FINE_LOCATION , Manifest. permission . ACCESS_COARSE_LOCATION), REQUEST_CODE_CH2 )
            } else
                showLocation()
        }
    }

    /**
     * setPermissionsLocation calls the lambda with a boolean, and only true reads the last known
     * location. A null location, when none is cached, leaves the map where it is.
     */
    private fun showLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        setPermissionsLocation {

                if (it) {
                    fusedLocationClient!!.lastLocation
                        .addOnSuccessListener { location : Location? ->
                            if (location != null) {
                                Log.e("location" , location.latitude.toString() )
                                addMarker(location.latitude , location.longitude)
                                findViewById<ImageView>(R.id.pin).visibility = View.VISIBLE
                            }
                        } }
        }

    }

    /**
     * Clears the map and animates to zoom 14 on the point. When the animation ends, onCameraIdle
     * sets lat and lng again from the camera target.
     */
    fun addMarker(lat: Double, lng: Double) {
        mMap.clear()
        this.lat = lat
        this.lng = lng
        val marker = MarkerOptions()
        marker.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.pin)
        )
        val latLng = LatLng(lat, lng)
        marker.position(latLng)
        marker.draggable(false)
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f))
    }

    /**
     * Writes the extras into the intent that started this activity and returns it as the result.
     * The address is read from the text view, so it shows the latest geocode or place.
     */
    fun onAgree() {
        intent.putExtra("lat", lat)
        intent.putExtra("lng", lng)
        intent.putExtra("address", findViewById<TextView>(R.id.tv_address).text.toString())

        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Finishing without setResult returns Activity.RESULT_CANCELED, the default result.
     */
    override fun onBackPressed() {
        finish()
    }

    var tv_address2:TextView?=null
    /**
     * Receives every address shown, from the main-thread handler.
     */
    var loc=MutableLiveData<String>()
    private val REQUEST_CODE_CH2 = 2
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any non-empty grant array calls showLocation again, granted or not; the boolean passed
        // to its callback decides whether the location is read.
        if (grantResults.isNotEmpty()) {
            showLocation()
        }
    }


}
