package com.lansadex.module_media_controller

import androidx.media3.common.MediaMetadata

/**
 * What the shared player reports to the screens.
 */
sealed class MediaState {
    /**
     * The current item: its media id, its metadata, whether the playlist has an item after and
     * before it, and its duration in milliseconds (0 while unknown).
     */
    data class Metadata(
        val mediaID: String?,
        val mediaMetadata: MediaMetadata,
        val hasNext: Boolean,
        val hasPrev: Boolean,
        val duration: Long
    ) : MediaState()
}
