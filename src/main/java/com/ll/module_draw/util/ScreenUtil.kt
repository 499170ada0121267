/*
 * Lets Java callers hide an activity's status bar with one static call, through JvmStatic and the
 * compat insets controller.
 */
package com.ll.module_draw.util

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object ScreenUtil {
    /**
     * Hides the status bar for this screen.
     */
    @JvmStatic
    fun setFullscreen(activity: Activity) {
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).hide(WindowInsetsCompat.Type.statusBars())
    }
}
