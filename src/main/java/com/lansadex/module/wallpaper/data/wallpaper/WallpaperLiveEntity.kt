package com.lansadex.module.wallpaper.data.wallpaper

import java.io.Serializable

/**
 * A live wallpaper of assets/wallpaper_live.json: its category key and its thumbnail's path.
 */
data class WallpaperLiveEntity(
    val classify: String?,
    val thumbUrl: String?
) : Serializable
