package com.lansadex.module_media_data.media

import android.net.Uri

/**
 * An audio file of the device's media store.
 */
data class MediaItem(
    val id: Long,
    val uri: Uri,
    val displayName: String,
    val artist: String?,
    val duration: Long
)
