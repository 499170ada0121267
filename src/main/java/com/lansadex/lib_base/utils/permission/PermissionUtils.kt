package com.lansadex.lib_base.utils.permission

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import com.lansadex.lib_permission.PermissionBuilder

object PermissionUtils {
    /**
     * Runs [block] once the app may read the device's pictures.
     */
    fun doOnHasMediaImagePermission(activity: ComponentActivity, block: () -> Unit) {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        PermissionBuilder(permission).onGranted(block).build(activity)
    }

    /**
     * Runs [block] once the app may write its pictures to the device's storage (from Android 11
     * on, it needs no permission for that).
     */
    fun doOnHasStoragePermission(activity: ComponentActivity, block: () -> Unit) {
        val permissions = if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else {
            emptyArray()
        }
        PermissionBuilder(*permissions).onGranted(block).build(activity)
    }
}
