package com.lansadex.module_host_qingyinyue

import android.app.Activity
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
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

/**
 * Runs the main thread's queue until [done] holds, while work on other threads finishes.
 */
fun waitFor(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle()
        Thread.sleep(10)
    }
}

/**
 * Taps launcher button [button] and returns the page it shows.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Fragment> MainActivity.openPage(button: android.view.View): T {
    button.performClick()
    idle()
    return supportFragmentManager.findFragmentById(binding.page.id) as T
}

/**
 * Taps the row at [position], once the list shows it.
 */
fun RecyclerView.tap(position: Int) {
    waitFor { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle()
}
