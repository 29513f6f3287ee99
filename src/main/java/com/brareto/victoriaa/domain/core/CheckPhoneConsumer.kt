/*
 * Displays or clears a phone validation error on its input layout from each result, then copies
 * the result into the shared flag.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckPhoneConsumer(
    private val textInputLayout: TextInputLayout,
    private val msg: String,
    private val isValid: Ref.BooleanRef
) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        if (!b!!) {
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = msg
        } else {
            textInputLayout.isErrorEnabled = false
        }

        // Set after the layout update on both branches, so the flag tracks the latest result.
        isValid.element = b
    }
}
