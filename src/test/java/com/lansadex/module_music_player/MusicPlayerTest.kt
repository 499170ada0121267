/*
 * Opens the music player from the host's main screen and checks that it shows and plays the
 * repository's tracks in order. It also checks that the play, previous, next and repeat controls
 * and the seek bar act on the MediaControllerManager player, and that a track which has ended
 * starts again when play is pressed.
 */
package com.lansadex.module_music_player

import android.os.Looper
import androidx.media3.common.Player
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.module_host_qingyinyue.idle
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_media_controller.MediaControllerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicPlayerTest {
    /**
     * Looked up in Koin's global container on each use, so the test reaches the instance the app
     * registered there.
     */
    private val controller get() = GlobalContext.get().get<MediaControllerManager>()

    /**
     * Released after each test because the player belongs to the global container, not to the
     * test's activity.
     */
    @After
    fun releasePlayer() = controller.player.release()

    private fun openPlayer(): MusicPlayerActivity {
        val main = launchApp()
        main.binding.btnMusic.performClick()
        return openStarted<MusicPlayerActivity>(main).also { idle() }
    }

    @Test
    fun playsTheHostTracksFromTheStart() {
        val screen = openPlayer()
        val tracks = MusicRepository.getAllMusic(RuntimeEnvironment.getApplication())
        with(screen.binding) {
            assertEquals(tracks[0].name, tvDisplayName.text.toString())
            // The display shows the first track as three seconds long; the seek bar's max is the
            // player's duration in milliseconds, e.g. 3000 for a three-second track.
            assertEquals("00:03", tvTotalDuration.text.toString())
            assertEquals(controller.player.duration.toInt(), musicProgressBar.max)
            assertNotNull(ivCover.drawable)
            assertTrue(ivPlay.isSelected)
            assertTrue(ivNext.isEnabled)
            assertFalse(ivPrev.isEnabled)

            ivNext.performClick()
            idle()
            assertEquals(tracks[1].name, tvDisplayName.text.toString())
            assertTrue(ivPrev.isEnabled)
            ivPrev.performClick()
            idle()
            assertEquals(tracks[0].name, tvDisplayName.text.toString())
        }
    }

    @Test
    fun buttonsAndBarReachThePlayer() {
        val binding = openPlayer().binding
        binding.ivPlay.performClick()
        idle()
        assertFalse(controller.player.isPlaying)
        assertFalse(binding.ivPlay.isSelected)
        binding.ivPlay.performClick()
        idle()
        assertTrue(binding.ivPlay.isSelected)

        binding.ivRepeatMode.performClick()
        assertEquals(Player.REPEAT_MODE_ONE, controller.repeatMode)
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast())
        binding.ivRepeatMode.performClick()
        assertEquals(Player.REPEAT_MODE_OFF, controller.repeatMode)
        assertEquals("顺序播放", ShadowToast.getTextOfLatestToast())

        val bar = binding.musicProgressBar
        // Calling the listener with fromUser true stands for a user's drag; the player must land
        // between 2000 and 2999 ms, which leaves room for time played after the seek.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 2000, true)
        idle()
        assertTrue(controller.player.currentPosition in 2000L..2999L)
        // Setting progress from code must not seek: the position stays at or after 2000 instead of
        // going back to 1000.
        bar.progress = 1000
        idle()
        assertTrue(controller.player.currentPosition >= 2000L)

        // the last track plays to its end; play then starts it again
        controller.player.seekTo(2, 2500)
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); idle() }
        assertEquals(Player.STATE_ENDED, controller.player.playbackState)
        binding.ivPlay.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
        // A position between 1 and 2499 ms after a second of play shows that the track started
        // again from its beginning rather than staying at 2500 or its end.
        assertTrue(controller.player.isPlaying && controller.player.currentPosition in 1L..2499L)
    }
}
