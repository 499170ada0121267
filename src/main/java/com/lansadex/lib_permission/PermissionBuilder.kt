package com.lansadex.lib_permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Runs the [onGranted] block once all [permissions] are granted: at once when they are, else after
 * the user grants those missing when asked.
 */
class PermissionBuilder(private vararg val permissions: String) {
    private var granted: () -> Unit = {}

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun build(activity: ComponentActivity) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            granted()
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permission#${System.nanoTime()}", ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            if (result.size == missing.size && result.values.all { it }) granted()
        }
        launcher.launch(missing.toTypedArray())
    }
}
