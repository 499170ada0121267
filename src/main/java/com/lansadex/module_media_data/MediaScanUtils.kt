package com.lansadex.module_media_data

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Size
import com.lansadex.module_media_data.media.MediaItem

/**
 * Looks up audio files in the device's media store by their id.
 */
object MediaScanUtils {
    private val audio = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    /**
     * The audio file with this id, or null when the store holds none (an id that is not a number
     * names none).
     */
    fun getAudio(context: Context, id: String): MediaItem? {
        val number = id.toLongOrNull() ?: return null
        val columns = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION
        )
        context.contentResolver.query(
            audio, columns, "${MediaStore.Audio.Media._ID} = ?", arrayOf(number.toString()), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return MediaItem(
                    id = number,
                    uri = ContentUris.withAppendedId(audio, number),
                    displayName = cursor.getString(1),
                    artist = cursor.getString(2),
                    duration = cursor.getLong(3)
                )
            }
        }
        return null
    }

    /**
     * The thumbnail of that audio file's album art, or null when it has none.
     */
    fun getAudioThumbnail(context: Context, id: String, size: Size): Bitmap? {
        val number = id.toLongOrNull() ?: return null
        return runCatching {
            context.contentResolver.loadThumbnail(ContentUris.withAppendedId(audio, number), size, null)
        }.getOrNull()
    }
}
