/*
 * Reflects a password confirmation match result on its input layout and stores it in the shared
 * flag for the caller to read.
 */
package com.brareto.victoriaa.domain.core

import com.google.android.material.textfield.TextInputLayout
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class CheckMatchConsumer(
    private val inputLay: TextInputLayout, private val msg: String,
    private val isValid: Ref.BooleanRef
) : Consumer<Boolean> {
    override fun accept(b: Boolean?) {
        if (!b!!) {
            inputLay.isErrorEnabled = true
            inputLay.error = msg
        } else {
            inputLay.isErrorEnabled = false
        }

        // Written on both branches, so the flag always holds the newest result.
        isValid.element = b
    }
}
