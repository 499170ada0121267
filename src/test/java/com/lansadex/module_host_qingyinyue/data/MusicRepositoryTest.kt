/*
 * Checks under Robolectric that MusicRepository makes one track per file in the app's music asset
 * folder, in listing order, caches that list, picks random tracks from it, and turns a track into
 * a media item that carries the track itself.
 */
package com.lansadex.module_host_qingyinyue.data

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MusicRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun listsTheBundledTracksOnce() {
        val files = context.assets.list("music")!!.toList()
        val tracks = MusicRepository.getAllMusic(context)
        assertEquals(files.map { it.removeSuffix(".mp3") }, tracks.map { it.name })
        assertEquals(files.map { "asset:///music/$it" }, tracks.map { it.uri })
        assertEquals(tracks.size, tracks.map { it.id }.toSet().size)
        // assertSame demands the very same list object, so a second call must return the cached
        // list rather than build a new one.
        assertSame(tracks, MusicRepository.getAllMusic(context))
        val picked = MusicRepository.getRandom(context, 2)
        // The test needs at least two bundled files to pass.
        assertEquals(2, picked.toSet().size)
        assertTrue(tracks.containsAll(picked))
    }

    @Test
    fun mediaItemCarriesTheTrack() {
        val track = MusicRepository.getAllMusic(context).first()
        val item = track.toMediaItem()
        assertEquals(track.uri, item.localConfiguration!!.uri.toString())
        assertEquals(track.id, item.mediaId)
        assertEquals(track.name, item.mediaMetadata.title)
        assertSame(track, item.localConfiguration!!.tag)
        val json = item.mediaMetadata.extras!!.getString("item")
        assertEquals(track, Gson().fromJson(json, AssetsSleepMusic::class.java))
    }
}
