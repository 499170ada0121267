/*
 * Describes a bundled sleep track and converts it into a Media3 MediaItem whose uri, media id and
 * title come straight from the fields. The track object also travels with the item twice: as its
 * tag and as Gson JSON in the metadata extras.
 */
package com.lansadex.module_host_qingyinyue.data

import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import com.lansadex.module_media_data.UriTypeAdapter
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

/**
 * 本地bgm
 *
 * @param id 唯一id
 * @param name 名称
 * @param uri uri
 */
data class AssetsSleepMusic(
    val id: String,
    val name: String,
    val uri: String
) {
    fun toMediaItem(): MediaItem {
        val bundle = Bundle()
        val gson = GsonBuilder().registerTypeAdapter(
            object : TypeToken<Uri>() {}.type,
            UriTypeAdapter()
        ).create()
        val json = try {
            gson.toJson(this)
        } catch (e: JsonSyntaxException) {
            throw JsonSyntaxException("Json syntax error while converting to AssetsSleepMusic", e)
        }
        // Stored under the key "item" so that a reader of the metadata extras can rebuild the
        // track with a matching Gson setup.
        bundle.putString("item", json)
        return MediaItem.Builder()
            .setUri(uri)
            .setTag(this)
            .setMediaMetadata(
                MediaMetadata.Builder()
                    .setExtras(bundle)
                    .setTitle(name)
                    .build()
            )
            .setMediaId(id)
            .build()
    }
}
