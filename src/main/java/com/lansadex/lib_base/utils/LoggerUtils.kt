/*
 * Logs an error message with its throwable's stack trace to Logcat under one fixed tag.
 */
package com.lansadex.lib_base.utils

import android.util.Log

object LoggerUtils {
    private const val TAG = "lib_base"

    fun e(throwable: Throwable, msg: String) {
        Log.e(TAG, msg, throwable)
    }
}
