/*
 * The original app kept its wallpaper images encrypted in its assets and decrypted them here. This
 * app ships them plain and decodes nothing: an asset is read as the image it is.
 */
package com.lansadex.lib_base.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object AesUtils {
    /**
     * Hands [callback] the image of the asset at [path].
     */
    fun decryptImageFromAssets(context: Context, path: String, callback: (Bitmap) -> Unit) {
        context.assets.open(path).use { callback(BitmapFactory.decodeStream(it)) }
    }
}
