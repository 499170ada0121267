package com.lansadex.module_host_qingyinyue

import android.app.Activity
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayer
import com.lansadex.module_media_controller.MediaControllerManager
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Opens the app as a user does: the activity that the launcher starts.
 */
fun launchApp(): MainActivity {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<Activity>
    return Robolectric.buildActivity(cls, intent).setup().get() as MainActivity
}

/**
 * Opens the activity that [from] started last, as the system would.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> openStarted(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/**
 * Runs what the main thread and the shared player's thread have queued, a few rounds, as their
 * messages post to each other.
 */
fun idle() {
    val player = GlobalContext.getOrNull()?.getOrNull<MediaControllerManager>()?.player as ExoPlayer?
    repeat(10) {
        shadowOf(Looper.getMainLooper()).idle()
        player?.let { shadowOf(it.playbackLooper).idle() }
    }
}
