/*
 * Drives each of the three drawing screens through DrawingTools: the doodle screen reached from
 * the image edit page, which paints over a picture picked from the gallery, the drawing board, and
 * the tracing screen reached from the material grid. Each test uses every tool, saves a drawing
 * and checks the saved picture. For the board and the tracing screen it then checks that the works
 * list of that page holds exactly one work. Native graphics mode makes bitmaps hold real pixels,
 * so saved pictures can be read back.
 */
package com.module.huahua1.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import com.example.module_image_edit.HomeImageEdit0521Fragment
import com.lansadex.lib_base.widget.TitleBar
import com.lansadex.module_host_qingyinyue.R
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openPage
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import com.module.huahua.ui.DrawPointActivity as DoodleActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DrawingScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * A 40 by 30 PNG filled with green, written to the cache folder, serves as the picture that
     * the image picker returns.
     */
    private fun greenPicture() = File(app.cacheDir, "picked.png").apply {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Opens the works list through the main screen's button with id page, waits for the list to
     * lay out a first row, and counts its items.
     */
    private fun listedWorks(page: Int): Int {
        val main = launchApp()
        main.findViewById<android.view.View>(page).performClick()
        val works = openStarted<ZuoPinActivity>(main)
        waitFor { works.binding.rv.childCount > 0 }
        return works.binding.rv.adapter!!.itemCount
    }

    @Test
    fun doodleDrawsOverAPickedBackgroundAndSaves() {
        val main = launchApp()
        main.openPage<HomeImageEdit0521Fragment>(main.binding.btnImageEdit).binding.ivTuPianTuYa.performClick()
        val doodle = openStarted<DoodleActivity>(main)
        val tools = DrawingTools(doodle)
        tools.useEveryTool()
        tools.click(R.id.iv_img)
        // Tapping the image button asks for READ_MEDIA_IMAGES alone; with no permission dialog in
        // Robolectric, the test grants it and passes the grant result to the activity itself
        // before answering the picker.
        val asked = shadowOf(doodle).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        doodle.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        tools.pick(greenPicture())
        assertTrue(tools.view<android.view.View>(R.id.iv_img).isSelected)
        val saved = tools.saveDrawing { tools.view<TitleBar>(R.id.title_bar).rightView.performClick() }
        val picture = BitmapFactory.decodeFile(saved.path)
        // At 70% of the height the picture shows neither the stroke at 20% nor the sticker dragged
        // into the lowest eighth, so the green background must show there.
        assertEquals(Color.GREEN, picture.getPixel(picture.width / 2, picture.height * 7 / 10))
    }

    @Test
    fun drawingBoardSavesAWorkOfPageHuaban() {
        val main = launchApp()
        main.binding.btnDraw.performClick()
        val board = openStarted<DrawPointActivity>(main)
        val tools = DrawingTools(board)
        tools.useEveryTool()
        tools.saveDrawing { board.binding.titleBar.rightView.performClick() }
        // Robolectric starts each test with empty app storage, so the one save made here is the
        // only work listed.
        assertEquals(1, listedWorks(R.id.btn_works_huaban))
    }

    @Test
    fun tracingOverTheMaterialSavesAWorkOfPageLinmo() {
        val main = launchApp()
        main.binding.btnSuCai.performClick()
        val suCai = openStarted<SuCaiActivity>(main)
        suCai.binding.rvLinMo.tap(0)
        val tracing = openStarted<DrawPointActivity2>(suCai)
        val linmo0 = app.resources.getIdentifier("linmo_0", "mipmap", app.packageName)
        // Tapping the first material passes the id of the mipmap linmo_0 as img_id, and the
        // tracing screen shows that image; the drawables are compared by constant state because
        // each getDrawable call builds a new object.
        assertEquals(linmo0, tracing.intent.getIntExtra("img_id", -1))
        assertEquals(app.getDrawable(linmo0)!!.constantState, tracing.binding.ivLinMo.drawable.constantState)
        val tools = DrawingTools(tracing)
        tools.useEveryTool()
        // Granted before the tap, so here no permission request comes before the picker, unlike in
        // the doodle test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        tools.click(R.id.iv_img)
        tools.pick(greenPicture())
        // The picked picture replaces the traced image: the wait ends once the image view's bitmap
        // has a green top-left pixel.
        waitFor { (tracing.binding.ivLinMo.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) == Color.GREEN }
        tools.saveDrawing { tracing.binding.tvSave.performClick() }
        assertEquals(1, listedWorks(R.id.btn_works_linmo))
        tracing.binding.ivBack.performClick()
        assertTrue(tracing.isFinishing)
    }
}
