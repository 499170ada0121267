package com.lansadex.module.wallpaper

import com.lansadex.lib_base.app.BaseApplication

object WallpaperUtils {
    /**
     * Hands [callback] the URL of the image at [path], under the base URL of the setting
     * wallpaper_image_base_url (the app's own assets).
     */
    fun getImageUrl(path: String, callback: (String) -> Unit) {
        callback(BaseApplication.application!!.getString(R.string.wallpaper_image_base_url) + path)
    }
}
