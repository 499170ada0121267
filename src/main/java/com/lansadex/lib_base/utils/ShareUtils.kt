package com.lansadex.lib_base.utils

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareUtils {
    /**
     * Offers the image at [path] to the apps that take one, under [title].
     */
    fun shareImg(activity: Activity, path: String, title: String) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        val send = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(send, title))
    }
}
