/*
 * Applies each metadata emission to the player screen. The cover is chosen in a fixed order:
 * artwork uri first, then embedded artwork bytes, then a thumbnail looked up by media id, with a
 * bundled placeholder as the last fallback. Navigation buttons, title, artist and duration follow
 * the emitted values.
 */
package com.lansadex.module_music_player

import android.graphics.BitmapFactory
import android.util.Size
import com.lansadex.lib_base.utils.DateTimeUtils.toTime
import com.lansadex.module_media_controller.MediaState
import com.lansadex.module_media_data.MediaScanUtils
import kotlinx.coroutines.flow.FlowCollector

// 根据当前媒体信息刷新封面、切歌按钮、标题和时长
internal class MediaStateCollector(
    private val activity: MusicPlayerActivity
) : FlowCollector<MediaState.Metadata> {
    override suspend fun emit(value: MediaState.Metadata) {
        // The lookup is launched in its own coroutine and does not hold up the view updates below.
        // Its result lands in the activity's mediaItem.
        value.mediaID?.let { mediaId ->
            activity.launchIO {
                activity.mediaItem = MediaScanUtils.getAudio(activity, mediaId)
            }
        }
        if (value.mediaMetadata.artworkUri != null) {
            activity.binding.ivCover.setImageURI(value.mediaMetadata.artworkUri)
        } else if (value.mediaMetadata.artworkData != null) {
            val artworkData = value.mediaMetadata.artworkData
            val bitmap =
                BitmapFactory.decodeByteArray(artworkData, 0, artworkData!!.size)
            activity.binding.ivCover.setImageBitmap(bitmap)
        } else {
            // With no media id and no artwork, the cover keeps whatever image it showed before.
            value.mediaID?.let {
                val bitmap = MediaScanUtils.getAudioThumbnail(
                    activity,
                    it,
                    Size(1080, 1080)
                )
                    ?: BitmapFactory.decodeResource(
                        activity.resources,
                        R.mipmap.music_player_no_cover
                    )
                activity.binding.ivCover.setImageBitmap(bitmap)
            }
        }
        activity.binding.ivNext.isEnabled = value.hasNext
        activity.binding.ivPrev.isEnabled = value.hasPrev
        activity.binding.tvDisplayName.text = value.mediaMetadata.title
        activity.binding.tvArtist.text = value.mediaMetadata.artist
        activity.binding.tvTotalDuration.text = value.duration.toTime()
        // Max follows duration so that values from the position flow map straight onto the bar.
        activity.binding.musicProgressBar.max = value.duration.toInt()
    }
}
