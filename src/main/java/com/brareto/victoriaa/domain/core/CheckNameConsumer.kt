/*
 * Shows or clears a required-name error on its input layout from each validation result, then
 * records the result in the shared flag.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckNameConsumer(
    private val textInputLayout: TextInputLayout,
    private val msg: String,
    private val isValid: Ref.BooleanRef
) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        if (!b!!) {
            // Error display is not switched on explicitly here; setting non-empty error text
            // enables it.
            textInputLayout.error = msg
        } else {
            textInputLayout.isErrorEnabled = false
        }

        isValid.element = b
    }
}
