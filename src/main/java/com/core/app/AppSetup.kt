package com.core.app

import android.app.Application
import android.content.Context
import app.di.modules.modules
import common.util.tools.ActivityStack
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: keeps the context for the helpers, tracks the open screens and starts Koin.
 */
class AppSetup : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        registerActivityLifecycleCallbacks(ActivityStack.instance())
        // One Koin per process; a new application object in the same process replaces it.
        stopKoin()
        startKoin {
            androidContext(this@AppSetup)
            modules(modules)
        }
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
    }
}
