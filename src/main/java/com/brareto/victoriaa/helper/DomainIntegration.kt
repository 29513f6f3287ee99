/*
 * Keeps a weak reference to an application context so helpers can fetch it later, and with must
 * run before getApplication.
 */
package com.brareto.victoriaa.helper

import android.content.Context

import java.lang.ref.WeakReference

object DomainIntegration {

    private lateinit var applicationReference: WeakReference<Context>
    fun with(application: Context) {
        this.applicationReference = WeakReference(application)
    }

    fun getApplication(): Context {
        return this.applicationReference.get()!!
    }
}
