package com.brareto.victoriaa

import android.app.Application
import com.brareto.victoriaa.helper.DomainIntegration
import timber.log.Timber

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // The preferences behind every repository read this context, so it comes first.
        DomainIntegration.with(this)
        // Planted once per process; every extra plant call adds a tree and each message would be
        // logged again.
        Timber.plant(Timber.DebugTree())
    }
}
