package com.lansadex.module_host_qingyinyue

import com.blankj.utilcode.util.Utils
import com.kongzue.dialogx.DialogX
import com.lansadex.lib_base.app.BaseApplication
import com.lansadex.module_media_controller.mediaControllerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * Sets up the libraries that the screens use.
 */
class App : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        DialogX.init(this)
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(mediaControllerModule)
        }
    }
}
