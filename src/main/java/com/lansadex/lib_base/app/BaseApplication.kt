package com.lansadex.lib_base.app

import android.app.Application

/**
 * The app's Application; [application] is the running one, for code that has no context at hand.
 */
open class BaseApplication : Application() {
    companion object {
        var application: BaseApplication? = null
    }

    override fun onCreate() {
        super.onCreate()
        application = this
    }
}
