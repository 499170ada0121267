package com.lansadex.module_media_controller

import android.content.Context
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.ExoPlayer

/**
 * The app's one player, shared by every screen. Use it from the main thread.
 */
class MediaControllerManager(context: Context) {
    val player: Player = ExoPlayer.Builder(context).build()

    val repeatMode: Int
        get() = player.repeatMode

    /**
     * Replaces the playlist with [items], from the first, and plays it.
     */
    fun setPlaylist(items: List<MediaItem>) {
        player.setMediaItems(items)
        player.prepare()
        player.play()
    }

    /** Plays; in the ended state, plays the current item again from its start. */
    fun play() = Util.handlePlayButtonAction(player)

    fun pause() = player.pause()

    fun seekTo(position: Long) = player.seekTo(position)

    fun seekToNext() = player.seekToNext()

    fun seekToPrev() = player.seekToPrevious()

    fun setRepeatMode(mode: Int) {
        player.repeatMode = mode
    }
}
