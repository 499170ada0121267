package com.lansadex.lib_base.utils

import android.content.Context
import com.lansadex.lib_base.app.BaseApplication

/**
 * Small values kept across starts. MMKV's native library cannot load here, so the app's
 * SharedPreferences hold them.
 */
object MMKVUtils {
    private val preferences
        get() = BaseApplication.application!!.getSharedPreferences("mmkv", Context.MODE_PRIVATE)

    fun get(key: String, default: String): String = preferences.getString(key, default) ?: default

    fun save(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
