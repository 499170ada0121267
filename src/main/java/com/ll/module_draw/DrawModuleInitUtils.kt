package com.ll.module_draw

import android.app.Application
import com.raizlabs.android.dbflow.config.FlowManager

object DrawModuleInitUtils {
    /**
     * Opens the database where finished colourings are recorded.
     */
    fun init(application: Application) = FlowManager.init(application)
}
