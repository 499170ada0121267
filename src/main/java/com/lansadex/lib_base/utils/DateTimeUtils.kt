package com.lansadex.lib_base.utils

object DateTimeUtils {
    /**
     * Milliseconds as minutes and seconds, "mm:ss"; minutes go past 59 rather than into hours.
     */
    fun Long.toTime(): String {
        val seconds = coerceAtLeast(0) / 1000
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }
}
