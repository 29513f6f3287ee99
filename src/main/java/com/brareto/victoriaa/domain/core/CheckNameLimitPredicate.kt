/*
 * Accepts non-blank text whose untrimmed length exceeds nine, so ten characters pass and nine
 * fail.
 */
package com.brareto.victoriaa.domain.core

import io.reactivex.functions.Function

object CheckNameLimitPredicate : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        val isFilled = !inputText.trim().isBlank()
        return isFilled && inputText.length > 9
    }
}
