/*
 * Accepts text with at least one non-whitespace character; empty or all-space input fails.
 */
package com.brareto.victoriaa.domain.core

import io.reactivex.functions.Function

object CheckNamePredicate : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        return !inputText.trim().isBlank()
    }
}
