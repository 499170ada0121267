package com.galvivex.module_fill_color

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import com.kongzue.dialogx.R as DialogX

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ColouringScreensTest {
    private val main = launchApp()
    private val titles = listOf("推荐", "卡通", "古风", "现代", "植物")

    private fun checkTabs(tabs: TabLayout) {
        waitFor { tabs.tabCount == 5 }
        val names = (0 until 5).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_name) }
        assertEquals(titles, names.map { it.text })
        val sp = main.resources.displayMetrics.scaledDensity
        assertEquals(listOf(18f, 14f, 14f), names.take(3).map { it.textSize / sp })
        tabs.getTabAt(2)!!.select()
        idle()
        assertEquals(listOf(14f, 14f, 18f), names.take(3).map { it.textSize / sp })
    }

    private fun toast() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text

    @Test
    fun homeShowsTheCategoriesAndOpensTheLists() {
        val home = main.openPage<FillColorFragment>(main.binding.btnFillColor)
        checkTabs(home.binding.tlTitle)
        assertEquals(2, home.binding.vp.currentItem)
        home.binding.ivFillColor.performClick()
        val all = openStarted<FillColorActivity>(main)
        checkTabs(all.binding.tlTitle)
        all.binding.ivBack.performClick()
        assertTrue(all.isFinishing)
        home.binding.ivLingMo.performClick()
        assertEquals("com.module.huahua1.ui.LingMoActivity", shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun everyCategoryPairsItsPagesWithTheirThumbnails() {
        val paths = with(Constants.ImagePath) { listOf(TUIJIAN_PATH, KATON_PATH, GUFENG_PATH, XIANDAI_PATH, ZHIWU_PATH) }
        val pics = with(Constants.ImagePath) { listOf(TUIJIAN_PIC_PATH, KATON_PIC_PATH, GUFENG_PIC_PATH, XIANDAI_PIC_PATH, ZHIWU_PIC_PATH) }
        for ((category, pages) in paths.withIndex()) {
            assertEquals(pages.size, pics[category].size)
            pages.forEachIndexed { index, path ->
                main.assets.open(path).close()
                val (_, folder, file) = path.split("/")
                assertEquals("tuse_${folder}_${file.removeSuffix(".png")}", main.resources.getResourceEntryName(pics[category][index]))
            }
        }
    }

    @Test
    fun aPageIsColouredKeptAndShownFinished() {
        val home = main.openPage<FillColorFragment>(main.binding.btnFillColor)
        val grid = (home.childFragmentManager.findFragmentByTag("f0") as TuSeRvFragment).binding.rv
        waitFor { grid.childCount == 3 }
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        grid.tap(1)
        val painter = openStarted<ColorPaintActivity>(main)
        assertEquals(Constants.ImagePath.TUIJIAN_PATH[1], painter.intent.getStringExtra("path"))
        assertEquals(R.mipmap.tuse_tuijian_2, painter.intent.getIntExtra("pic", 0))

        painter.binding.llColors.getChildAt(4).performClick()
        val view = painter.binding.colorView
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, view.width / 2f, view.height / 2f, 0))
        }
        painter.binding.tvFinish.performClick()
        val kept = BitmapFactory.decodeFile(File(main.filesDir, "colouring/tuse_tuijian_2.png").path)
        val pink = Color.parseColor(colors[4])
        assertEquals(pink, kept.getPixel(150, 150))
        assertEquals(Color.WHITE, kept.getPixel(60, 60))
        assertEquals(Color.BLACK, kept.getPixel(100, 40))

        val finished = openStarted<ShowPaintActivity>(painter)
        assertEquals(1, finished.intent.getIntExtra("color", 0))
        val shown = finished.findViewById<android.view.View>(com.ll.module_draw.R.id.colorview).drawToBitmap()
        assertEquals(pink, shown.getPixel(shown.width / 2, shown.height / 2))

        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_fenxiang).performClick()
        idle()
        assertEquals("请先保存图片！", toast())
        shadowOf(main.application).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_baocun).performClick()
        // the first message saves under the loading dialog; the dialog's animation runs the clock on
        shadowOf(android.os.Looper.getMainLooper()).runOneTask()
        assertEquals("保存中...", finished.findViewById<TextView>(DialogX.id.txt_info).text)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("图片已经保存在相册中！", toast())
        val scan = shadowOf(main.application).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val saved = File(scan.data!!.path!!)
        assertEquals("DCIM/Camera", saved.parentFile!!.path.takeLast(11))
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), saved.readBytes().take(2))
        waitFor { finished.findViewById<TextView>(DialogX.id.txt_info)?.isShown != true }

        finished.findViewById<TextView>(com.ll.module_draw.R.id.tv_fenxiang).performClick()
        val chooser = shadowOf(finished).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val stream = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", stream.scheme)
        finished.findViewById<android.view.View>(com.ll.module_draw.R.id.back).performClick()
        assertTrue(finished.isFinishing)
        Robolectric.buildActivity(ShowPaintActivity::class.java, finished.intent).setup()
        val rows = SQLite.select().from(PaintBean::class.java).queryList()
        assertEquals(listOf("tuse/tuijian/2.png" to 1), rows.map { it.path to it.finishi })
    }
}
