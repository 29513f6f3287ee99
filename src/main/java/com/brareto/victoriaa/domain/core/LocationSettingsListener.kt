/*
 * Opens the system location source settings screen, started from the held activity, when a dialog
 * button bound to this listener is clicked.
 */
package com.brareto.victoriaa.domain.core

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

class LocationSettingsListener(private val context: Activity) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
