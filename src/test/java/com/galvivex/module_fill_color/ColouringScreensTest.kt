/*
 * Robolectric tests of the colouring module, run with native graphics so that bitmaps hold real
 * pixels. They cover the category tabs, the asset pages behind each category, and one page taken
 * through filling, the finished screen, saving, sharing and replay. Screens are reached through
 * openPage and openStarted, and each step runs the loopers with idle or waitFor before it reads
 * views. The long test depends on its order: a save must fail before one succeeds, and sharing is
 * refused until a save has worked.
 */
package com.galvivex.module_fill_color

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivex.module_fill_color.activity.FillColorActivity
import com.galvivex.module_fill_color.fragment.FillColorFragment
import com.galvivex.module_fill_color.fragment.TuSeRvFragment
import com.google.android.material.tabs.TabLayout
import com.lansadex.module_host_qingyinyue.idle
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openPage
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import com.ll.module_draw.activity.ColorPaintActivity
import com.ll.module_draw.activity.ShowPaintActivity
import com.ll.module_draw.bean.PaintBean
import com.module.huahua1.data.Constants.colors
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.kongzue.dialogx.R as DialogX

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColouringScreensTest {
    private val main = launchApp()
    /**
     * The five tab titles in order; checkTabs compares them with each tab's custom view.
     */
    private val titles = listOf("推荐", "卡通", "古风", "现代", "植物")

    private fun checkTabs(tabs: TabLayout) {
        waitFor { tabs.tabCount == 5 }
        // Each title is the tv_name text in the tab's custom view, so a tab without a custom view
        // fails here.
        val names = (0 until 5).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_name) }
        assertEquals(titles, names.map { it.text })
        // textSize is in pixels; dividing by scaledDensity gives sp, where 18 marks the selected
        // tab and 14 marks the others.
        val sp = main.resources.displayMetrics.scaledDensity
        assertEquals(listOf(18f, 14f, 14f), names.take(3).map { it.textSize / sp })
        // Selecting tab 2 must move the 18 sp size from tab 0 to tab 2.
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(listOf(14f, 14f, 18f), names.take(3).map { it.textSize / sp })
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text

    /** Taps [view] at its centre, moved by [shift] of its smaller side to the upper left. */
    private fun tap(view: View, shift: Float = 0f) {
        val time = SystemClock.uptimeMillis()
        // Offset in pixels: with shift 0.3 on a 500 by 400 view, d is 120, so the tap lands at
        // (130, 80).
        val d = shift * minOf(view.width, view.height)
        // Down then up at the same time and point, so the view sees a single tap with no movement.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f - d, view.height / 2f - d, 0))
        }
    }

    @Test
    fun homeShowsTheCategoriesAndOpensTheLists() {
        val home = main.openPage<FillColorFragment>(main.binding.btnFillColor)
        checkTabs(home.binding.tlTitle)
        // checkTabs selected tab 2, so the pager must have followed it to page 2.
        assertEquals(2, home.binding.vp.currentItem)
        home.binding.ivFillColor.performClick()
        val all = openStarted<FillColorActivity>(main)
        checkTabs(all.binding.tlTitle)
        all.binding.ivBack.performClick()
        assertTrue(all.isFinishing)
        home.binding.ivLingMo.performClick()
        // Checked only by class name; that screen is not built.
        assertEquals("com.module.huahua1.ui.LingMoActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyCategoryPairsItsPagesWithTheirThumbnails() {
        // The five categories in tab order, each a list of page asset paths with a parallel list
        // of thumbnail ids.
        val paths = with(Constants.ImagePath) { listOf(TUIJIAN_PATH, KATON_PATH, GUFENG_PATH, XIANDAI_PATH, ZHIWU_PATH) }
        val pics = with(Constants.ImagePath) { listOf(TUIJIAN_PIC_PATH, KATON_PIC_PATH, GUFENG_PIC_PATH, XIANDAI_PIC_PATH, ZHIWU_PIC_PATH) }
        for ((category, pages) in paths.withIndex()) {
            assertEquals(pages.size, pics[category].size)
            pages.forEachIndexed { index, path ->
                main.assets.open(path).close()
                // Paths have three parts, as in tuse/tuijian/2.png, so the matching thumbnail must
                // be named tuse_tuijian_2.
                val (_, folder, file) = path.split("/")
                assertEquals("tuse_${folder}_${file.removeSuffix(".png")}", main.resources.getResourceEntryName(pics[category][index]))
            }
        }
    }

    @Test
    fun aPageIsColouredKeptAndShownFinished() {
        val home = main.openPage<FillColorFragment>(main.binding.btnFillColor)
        // The fragment tagged f0 holds the first category's grid.
        val grid = (home.childFragmentManager.findFragmentByTag("f0") as TuSeRvFragment).binding.rv
        // Three rows must be laid out before a tap, in a grid of two columns.
        waitFor { grid.childCount == 3 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // Row 1 is the second page of the first category, so its path is TUIJIAN_PATH[1] and its
        // thumbnail is tuse_tuijian_2.
        grid.tap(1)
        val painter = openStarted<ColorPaintActivity>(main)
        assertEquals(Constants.ImagePath.TUIJIAN_PATH[1], painter.intent.getStringExtra("path"))
        assertEquals(R.mipmap.tuse_tuijian_2, painter.intent.getIntExtra("pic", 0))

        // two fills: pink in the middle, then violet in the square (page pixel 60, 60)
        painter.binding.llColors.getChildAt(4).performClick()
        // A tap at the centre fills the region there with palette colour 4.
        tap(painter.binding.colorView)
        painter.binding.llColors.getChildAt(5).performClick()
        // Shift 0.3 moves the tap up and to the left, into the square, which takes palette colour
        // 5.
        tap(painter.binding.colorView, 0.3f)
        // Finishing writes the page to the colouring folder of the files dir, under its
        // thumbnail's resource name.
        painter.binding.tvFinish.performClick()
        val kept = BitmapFactory.decodeFile(File(main.filesDir, "colouring/tuse_tuijian_2.png").path)
        val (pink, violet) = colors.slice(4..5).map { Color.parseColor(it) }
        // Four page pixels: the two fills, one point that must stay white, and one that must stay
        // black.
        assertEquals(listOf(pink, violet, Color.WHITE, Color.BLACK), listOf(150 to 150, 60 to 60, 90 to 240, 100 to 40).map { kept.getPixel(it.first, it.second) })

        // Finishing starts the finished screen, whose color extra must be 2 after the two fills.
        val finished = openStarted<ShowPaintActivity>(painter)
        assertEquals(2, finished.intent.getIntExtra("color", 0))
        val colorView = finished.findViewById<View>(com.ll.module_draw.R.id.colorview)
        // Kept so the test can check below that a tap changes nothing.
        val shown = colorView.drawToBitmap()
        fun middleAndSquare() = colorView.drawToBitmap().run {
            // The same centre and 0.3 offset that tap uses, in bitmap pixels, so these read the
            // two filled regions.
            val d = (0.3f * minOf(width, height)).toInt()
            listOf(getPixel(width / 2, height / 2), getPixel(width / 2 - d, height / 2 - d))
        }
        assertEquals(listOf(pink, violet), middleAndSquare())
        // the finished work takes no fill
        tap(colorView, 0.3f)
        assertTrue(shown.sameAs(colorView.drawToBitmap()))

        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_fenxiang).performClick()
        idle()
        // Sharing before any save only shows this toast.
        assertEquals("请先保存图片！", toast())
        // all files access is granted in the system's settings screen: refused, then granted
        val appOps = shadowOf(main.getSystemService(AppOpsManager::class.java))
        ShadowEnvironment.addExternalDir("storage") // isExternalStorageManager() reads the first one
        // Each attempt starts with access refused, so the save click must open the settings
        // screen. The test then sets the given mode and returns from settings, as a user would.
        fun save(access: Int) {
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, main.applicationInfo.uid, main.packageName, AppOpsManager.MODE_ERRORED)
            finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_baocun).performClick()
            // Started for a result, with the app's package URI as its data.
            val settings = shadowOf(finished).nextStartedActivityForResult.intent
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION to "package:" + main.packageName, settings.action to settings.dataString)
            appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, main.applicationInfo.uid, main.packageName, access)
            // The result code is RESULT_CANCELED even when access is given, so the screen must
            // read the access mode again after settings returns.
            shadowOf(finished).receiveResult(settings, Activity.RESULT_CANCELED, null)
        }
        save(AppOpsManager.MODE_ERRORED)
        idle()
        // Refused access must leave no loading dialog open.
        assertNull(finished.findViewById(DialogX.id.txt_info))
        // no Camera folder can be made (DCIM is a file), then none takes the picture (Camera is a file)
        val dcim = File(Environment.getExternalStorageDirectory(), "DCIM")
        // Each blocker is a plain file where a folder is needed, so each round fails the save at a
        // different step.
        for (blocker in listOf(dcim, File(dcim, "Camera"))) {
            blocker.parentFile!!.mkdirs()
            blocker.createNewFile()
            save(AppOpsManager.MODE_ALLOWED)
            // Two seconds of main looper time let the save end and its toast show.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            assertEquals("图片保存失败！", toast())
            // Waits for the loading dialog to close before the next round.
            waitFor { finished.findViewById<TextView>(DialogX.id.txt_info)?.isShown != true }
            // A failed save must still leave sharing refused.
            finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_fenxiang).performClick()
            assertEquals("请先保存图片！", toast())
            // Deleted so that the next round, and the final save, find the path free.
            blocker.delete()
        }
        save(AppOpsManager.MODE_ALLOWED)
        // the first message saves under the loading dialog; the dialog's animation runs the clock on
        shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        assertEquals("保存中...", finished.findViewById<TextView>(DialogX.id.txt_info).text)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("图片已经保存在相册中！", toast())
        // The saved file's path is read from the last media scanner broadcast, which the save
        // sends for the new picture.
        val scan = shadowOf(main.application).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val saved = File(scan.data!!.path!!)
        // The file must sit in DCIM/Camera on external storage.
        assertEquals("DCIM/Camera", saved.parentFile!!.path.takeLast(11))
        // Every JPEG starts with FF D8, so the picture must be written as JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().take(2))
        val jpeg = BitmapFactory.decodeFile(saved.path)
        // Both corners of the saved picture must be white.
        assertEquals(listOf(Color.WHITE, Color.WHITE), listOf(jpeg.getPixel(0, 0), jpeg.getPixel(jpeg.width - 1, jpeg.height - 1)))
        waitFor { finished.findViewById<TextView>(DialogX.id.txt_info)?.isShown != true }

        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_fenxiang).performClick()
        // After a successful save, sharing opens a chooser whose inner intent streams the picture
        // by a content URI rather than by a file path.
        val chooser = shadowOf(finished).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        // 播放 replays the colouring from the blank page, a fill a second
        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_bofang).performClick()
        // The middle is filled first and the square later, in the order the fills were made.
        waitFor { middleAndSquare() == listOf(pink, Color.WHITE) }
        waitFor { middleAndSquare() == listOf(pink, violet) }
        finished.findViewById<View>(com.ll.module_draw.R.id.back).performClick()
        assertTrue(finished.isFinishing)
        // The screen is opened once more from the same intent; afterwards the table must still
        // hold one row for the page, with finishi 1.
        Robolectric.buildActivity(ShowPaintActivity::class.java, finished.intent).setup()
        val rows = SQLite.select().from(PaintBean::class.java).queryList()
        assertEquals(listOf("tuse/tuijian/2.png" to 1), rows.map { it.path to it.finishi })
    }
}
