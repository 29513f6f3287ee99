/*
 * Maps each input text to whether Util.isPhone accepts its string form.
 */
package com.brareto.victoriaa.domain.core

import io.reactivex.functions.Function

object CheckPhonePredicate : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        return Util.isPhone(inputText.toString())
    }
}
