/*
 * Turns a password validation result into error feedback on its input layout and saves the result
 * in the shared flag.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckPassConsumer(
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

        // Set on both branches, so a failed check after a passing one flips the flag back to
        // false.
        isValid.element = b
    }
}
