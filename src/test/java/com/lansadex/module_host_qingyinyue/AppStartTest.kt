package com.lansadex.module_host_qingyinyue

import android.graphics.Bitmap
import androidx.core.view.drawToBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (the README's start command runs this): the launcher opens and its screen is written
 * as a picture to the file named by -Dscreenshot (target/launcher.png unless given).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun launcherOpensAndIsPictured() {
        val activity = launchApp()
        idle()
        val picture = activity.window.decorView.drawToBitmap()
        val file = File(System.getProperty("screenshot") ?: "target/launcher.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("launcher picture: $file")
        assertTrue(activity.binding.btnMusic.isShown)
        assertEquals(activity.window.decorView.width, picture.width)
    }
}
