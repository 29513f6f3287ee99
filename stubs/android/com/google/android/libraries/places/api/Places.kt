// Stand-in for the Places SDK entry point: only records that it was initialized.
package com.google.android.libraries.places.api

import android.content.Context

object Places {
    private var initialized = false

    /**
     * Key is ignored.
     */
    fun initialize(context: Context, apiKey: String) {
        initialized = true
    }

    fun isInitialized() = initialized
}
