/*
 * Accepts text whose trimmed length is at least six, so " abcde " fails.
 */
package com.brareto.victoriaa.domain.core

import io.reactivex.functions.Function

object CheckPassPredicate : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        val isFilled = !inputText.trim().isBlank()
        return isFilled && inputText.trim().length > 5
    }
}
