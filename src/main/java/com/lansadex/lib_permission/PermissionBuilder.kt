package com.lansadex.lib_permission

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

/**
 * Launches [contract] with [input] and hands its one result to [done].
 */
fun <I, O> ComponentActivity.launchOnce(contract: ActivityResultContract<I, O>, input: I, done: (O) -> Unit) {
    var launcher: ActivityResultLauncher<I>? = null
    launcher = activityResultRegistry.register("once#${System.nanoTime()}", contract) {
        launcher?.unregister()
        done(it)
    }
    launcher.launch(input)
}

/**
 * Runs the [onGranted] block once all [permissions] are granted: at once when they are, else after
 * the user grants those missing when asked. From API 30 the system grants all files access
 * (MANAGE_EXTERNAL_STORAGE) only in its settings screen, so that screen is opened for it.
 */
class PermissionBuilder(private vararg val permissions: String) {
    private var granted: () -> Unit = {}
    private val filesAccess = Build.VERSION.SDK_INT >= 30 && Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions

    fun onGranted(block: () -> Unit) = apply { granted = block }

    fun build(activity: ComponentActivity) {
        if (filesAccess && !Environment.isExternalStorageManager()) {
            val settings = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            activity.launchOnce(ActivityResultContracts.StartActivityForResult(), settings) {
                if (Environment.isExternalStorageManager()) build(activity)
            }
            return
        }
        val missing = permissions.filter {
            !(filesAccess && it == Manifest.permission.MANAGE_EXTERNAL_STORAGE) &&
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            granted()
            return
        }
        activity.launchOnce(ActivityResultContracts.RequestMultiplePermissions(), missing.toTypedArray()) { result ->
            if (result.size == missing.size && result.values.all { it }) granted()
        }
    }
}
