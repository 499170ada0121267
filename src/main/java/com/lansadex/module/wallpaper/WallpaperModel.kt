/*
 * Lists wallpapers for the screens in two forms. Asset image paths are gathered for one category
 * folder or for all of them, and live wallpaper entries are parsed from a JSON asset and filtered
 * by category. Every public method passes its reading to load. load runs the reading on the IO
 * dispatcher inside viewModelScope and gives the result to the callback back on the main thread.
 * Once the view model is cleared, the scope is cancelled and a pending callback is never called.
 */
package com.lansadex.module.wallpaper

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.lansadex.lib_base.app.BaseApplication
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.module.wallpaper.data.wallpaper.WallpaperLiveEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Reads the wallpapers: the images in assets/wallpaper, a folder per category key, and the live
 * wallpapers of assets/wallpaper_live.json. Each read runs off the main thread and calls back on it.
 */
class WallpaperModel : BaseViewModel() {
    fun getAssetsAllWallpaper(context: Context, callback: (List<String>) -> Unit) = load(callback) {
        CLASSIFIES.flatMap { assetWallpapers(context, it) }
    }

    fun getAssetsWallpaperByClassify(context: Context, classify: String, callback: (List<String>) -> Unit) =
        load(callback) { assetWallpapers(context, classify) }

    fun getLiveDataByClassify(classify: String, callback: (List<WallpaperLiveEntity>) -> Unit) =
        load(callback) { liveWallpapers(classify) }

    /**
     * The first size matches are kept in the JSON's order. A size above the number of matches
     * returns them all, and a negative size makes take throw.
     */
    fun getLiveDataByClassify(classify: String, size: Int, callback: (List<WallpaperLiveEntity>) -> Unit) =
        load(callback) { liveWallpapers(classify).take(size) }

    /**
     * A folder that lists nothing gives an empty list. Each name is prefixed with its folder, so
     * it becomes a full asset path.
     */
    private fun assetWallpapers(context: Context, classify: String) =
        context.assets.list("$FOLDER/$classify").orEmpty().map { "$FOLDER/$classify/$it" }

    private fun liveWallpapers(classify: String): List<WallpaperLiveEntity> {
        val json = BaseApplication.application!!.assets.open("wallpaper_live.json").reader().use { it.readText() }
        return Gson().fromJson(json, Array<WallpaperLiveEntity>::class.java).filter { it.classify == classify }
    }

    private fun <T> load(callback: (T) -> Unit, read: () -> T) {
        viewModelScope.launch { callback(withContext(Dispatchers.IO) { read() }) }
    }

    private companion object {
        const val FOLDER = "wallpaper"
        val CLASSIFIES = listOf("动物", "风景", "动漫", "游戏", "小清新", "科幻")
    }
}
