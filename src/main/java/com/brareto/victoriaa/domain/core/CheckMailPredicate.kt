/*
 * Maps each input text to whether Util.isEmailValid accepts its string form.
 */
package com.brareto.victoriaa.domain.core

import io.reactivex.functions.Function

object CheckMailPredicate : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        return Util.isEmailValid(inputText.toString())
    }
}
