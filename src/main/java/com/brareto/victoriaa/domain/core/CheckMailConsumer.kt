/*
 * Applies an email validation result to its input layout, showing the message on failure and
 * hiding the error on success.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckMailConsumer(
    private val textInputLayout: TextInputLayout,
    private val msg: String,
    private val isValid: Ref.BooleanRef
) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        // A null value throws here, leaving both the layout and the flag unchanged.
        if (!b!!) {
            textInputLayout.isErrorEnabled = true
            textInputLayout.error = msg
        } else {
            textInputLayout.isErrorEnabled = false
        }

        isValid.element = b
    }
}
