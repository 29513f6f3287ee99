/*
 * Tests typed text against the password field's contents, read afresh on each call.
 */
package com.brareto.victoriaa.domain.core

import android.widget.EditText
import io.reactivex.functions.Function

class CheckMatchPredicate(private val etPass: EditText) : Function<CharSequence, Boolean> {
    override fun apply(inputText: CharSequence): Boolean {
        val pass = etPass.text.toString()
        // fromLiteral escapes symbols, so "a.b" matches only exactly "a.b", never "axb".
        return Regex.fromLiteral(pass).matches(inputText)
    }
}
