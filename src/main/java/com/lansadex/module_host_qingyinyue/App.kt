/*
 * Application setup. After the base onCreate, it initialises the utility, dialog and routing
 * libraries, then registers arouter-api's route tables by reflection. Last, it starts Koin with
 * the media controller module so that screens can inject the shared player.
 */
package com.lansadex.module_host_qingyinyue

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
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
        ARouter.init(this)
        // Without its Gradle plugin, ARouter finds no route tables here: register arouter-api's own.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        for (table in listOf("Root", "Providers")) {
            register.invoke(null, "com.alibaba.android.arouter.routes.ARouter\$\$$table\$\$arouterapi")
        }
        // Stopping Koin first keeps startKoin from throwing when a Koin is already running in this
        // process.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(mediaControllerModule)
        }
    }
}
