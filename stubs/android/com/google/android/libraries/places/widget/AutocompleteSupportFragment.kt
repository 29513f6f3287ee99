// Stand-in for the Places autocomplete widget: an EditText whose search action looks the text up
// with the platform Geocoder and reports the first hit as a Place.
package com.google.android.libraries.places.widget

import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener
import java.io.IOException

class AutocompleteSupportFragment : Fragment() {
    private var listener: PlaceSelectionListener? = null
    val geocoder by lazy { Geocoder(requireContext()) }

    /** Every hit carries name, address and latLng, whatever fields are asked for. */
    fun setPlaceFields(fields: List<Place.Field>) = this

    fun setOnPlaceSelectedListener(listener: PlaceSelectionListener) {
        this.listener = listener
    }

    /**
     * Nothing checks that Places was initialized, while the real fragment fails when
     * Places.initialize has not been called first.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        EditText(inflater.context).apply {
            hint = "Search"
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) search(v as EditText)
                actionId == EditorInfo.IME_ACTION_SEARCH
            }
        }

    /**
     * Looks up one geocoder match for the typed text instead of showing the real widget's list of
     * Places predictions.
     */
    private fun search(field: EditText) {
        val text = field.text.toString()
        val main = Handler(Looper.getMainLooper())
        val report = { hits: List<Address>? ->
            main.post {
                val hit = hits?.firstOrNull()
                if (hit == null) listener?.onError(Status(CommonStatusCodes.ERROR, "No place found for \"$text\""))
                else {
                    val place = Place(hit.featureName ?: text, LatLng(hit.latitude, hit.longitude), hit.getAddressLine(0) ?: text)
                    field.setText(place.name)
                    listener?.onPlaceSelected(place)
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(text, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(addresses: MutableList<Address>) { report(addresses) }
                override fun onError(errorMessage: String?) { report(null) }
            })
        } else Thread {
            report(try { @Suppress("DEPRECATION") geocoder.getFromLocationName(text, 1) } catch (e: IOException) { null })
        }.start()
    }
}
