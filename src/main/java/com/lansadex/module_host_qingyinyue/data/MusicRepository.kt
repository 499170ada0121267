/*
 * Builds the track list from the files under the assets music folder once and keeps it in memory
 * for the rest of the process. Random picks are drawn from that cached list.
 */
package com.lansadex.module_host_qingyinyue.data

import android.content.Context
import java.util.UUID

/**
 * 音乐库
 */
object MusicRepository {
    private var allMusic: List<AssetsSleepMusic> = listOf()

    fun getAllMusic(context: Context): List<AssetsSleepMusic> {
        // An empty scan is not cached, so a folder with no files is listed again on every call.
        if (allMusic.isNotEmpty()) {
            return allMusic
        }
        val list = context.assets.list("music")?.toList() ?: emptyList()
        allMusic = list.map {
            AssetsSleepMusic(
                id = UUID.randomUUID().let { uuid -> uuid.mostSignificantBits xor uuid.leastSignificantBits }
                    .toString(),
                name = it.removeSuffix(".mp3"),
                uri = "asset:///music/$it"
            )
        }
        return allMusic
    }

    fun getRandom(context: Context, size: Int): List<AssetsSleepMusic> {
        return getAllMusic(context).shuffled().take(size)
    }
}
