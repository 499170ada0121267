package com.lansadex.lib_base.app

/**
 * Colours of the status bar (the bar itself) and of the window behind it, as "#AARRGGBB" or
 * "#RRGGBB"; null leaves the window's own.
 */
data class BarState(
    val statusBarColor: String? = null,
    val backgroundColor: String? = null
)
