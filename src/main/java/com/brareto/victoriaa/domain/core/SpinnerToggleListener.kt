/*
 * Toggles an autocomplete field's dropdown on each click, using the first element of a shared
 * array to remember whether it is open.
 */
package com.brareto.victoriaa.domain.core

import android.view.View
import android.widget.AutoCompleteTextView

class SpinnerToggleListener(private val isPop: BooleanArray, private val atc: AutoCompleteTextView) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (!isPop[0]) {
            atc.showDropDown()
            isPop[0] = !isPop[0]
        } else if (isPop[0]) {
            atc.dismissDropDown()
            isPop[0] = !isPop[0]
        }
    }
}
