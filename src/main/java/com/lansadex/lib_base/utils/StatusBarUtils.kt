package com.lansadex.lib_base.utils

import android.content.Context
import android.view.View

object StatusBarUtils {
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Moves the view's content below the status bar by adding its height to the top padding.
     */
    fun addTopPadding(view: View) {
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + getStatusBarHeight(view.context),
            view.paddingRight,
            view.paddingBottom
        )
    }
}
