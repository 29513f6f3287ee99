/*
 * Closes the given activity when any dialog button wired to this listener is clicked.
 */
package com.brareto.victoriaa.domain.core

import android.app.Activity
import android.content.DialogInterface

class ActivityFinishListener(private val activity: Activity) :
    DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        activity.finish()
    }
}
