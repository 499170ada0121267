package com.lansadex.lib_base.utils

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import com.lansadex.lib_permission.launchOnce
import java.io.File

/**
 * A picked picture, copied to [realPath], a file of the app's cache.
 */
class LocalMedia(val realPath: String)

object PictureSelectorUtils {
    /**
     * Opens the system's image picker (one picture when [single], else several) and hands
     * [callback] the pictures picked; nothing when the user picks none.
     */
    fun pickerPic(activity: ComponentActivity, single: Boolean, callback: (List<LocalMedia>) -> Unit) {
        val picker = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single)
        activity.launchOnce(ActivityResultContracts.StartActivityForResult(), picker) { result ->
            val data = result.data
            if (result.resultCode != Activity.RESULT_OK || data == null) return@launchOnce
            val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data.data)
            val medias = uris.map { uri ->
                val file = File(activity.cacheDir, "picked_${System.nanoTime()}")
                activity.contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
                LocalMedia(file.path)
            }
            if (medias.isNotEmpty()) callback(medias)
        }
    }
}
