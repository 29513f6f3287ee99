// Stand-in for Anko's sdk27 coroutines listener helpers: plain (non-suspend) lambdas.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import android.widget.CompoundButton

/**
 * Called directly, no coroutine.
 */
fun View.onClick(handler: (v: View?) -> Unit) = setOnClickListener { handler(it) }

fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) =
    setOnCheckedChangeListener { b, checked -> handler(b, checked) }
