/*
 * Shows the message when the length-limited name check fails and hides the error when it passes,
 * recording each result in the shared flag.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckNameLimitConsumer(
    private val textInputLayout: TextInputLayout,
    private val msg: String,
    private val isValid: Ref.BooleanRef
) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        // !! throws on a null value before the layout or the flag changes.
        if (!b!!) {
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = msg
        } else {
            textInputLayout.isErrorEnabled = false
        }

        // Holders of the same reference read this value, for example false right after a too-short
        // name.
        isValid.element = b
    }
}
