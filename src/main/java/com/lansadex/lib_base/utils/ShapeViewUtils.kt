package com.lansadex.lib_base.utils

import android.graphics.drawable.GradientDrawable
import android.view.View

object ShapeViewUtils {
    /**
     * Fills the view's background with [color], corners rounded.
     */
    fun setBackground(view: View, color: Int) {
        view.background = GradientDrawable().apply {
            setColor(color)
            cornerRadius = 8 * view.resources.displayMetrics.density
        }
    }
}
