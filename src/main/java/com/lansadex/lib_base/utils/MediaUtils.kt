package com.lansadex.lib_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object MediaUtils {
    /**
     * Writes [bitmap] as a PNG into the device's Pictures folder, has the media scanner add it to
     * the gallery, and tells [callback] whether that worked and the file's path.
     */
    suspend fun saveBitmap(context: Context, bitmap: Bitmap, callback: (Boolean, String?) -> Unit) {
        val file = withContext(Dispatchers.IO) {
            runCatching {
                val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                folder.mkdirs()
                File(folder, "draw_${System.currentTimeMillis()}.png").apply {
                    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
            }.getOrNull()
        }
        file?.let { MediaScannerConnection.scanFile(context, arrayOf(it.path), null, null) }
        callback(file != null, file?.path)
    }
}
