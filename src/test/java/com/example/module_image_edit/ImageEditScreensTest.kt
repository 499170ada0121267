/*
 * Robolectric tests of the image-edit home page and its photo lists, driven from the launcher as a
 * user would drive them. Each test opens the page with the launcher button and waits for rows. It
 * then checks the rows against the photo names in the 摄影 asset folder and the counts kept in MMKV,
 * and checks that taps start the expected screens. Rows are read by binding the RecyclerView's
 * children, so the 1000 dp height must let every photo row be laid out at once.
 */
package com.example.module_image_edit

import androidx.recyclerview.widget.RecyclerView
import com.example.module_camera_filter.CameraActivity
import com.example.module_image_edit.databinding.Item0521HomeImageEditBinding
import com.example.module_image_rotating.TuPianXuanZhuanActivity
import com.lansadex.lib_base.LongImageLoaderActivity
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module_host_qingyinyue.MainActivity
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openPage
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import com.lansadex.module_kaman.ui.CropActivity
import com.lansadex.module_kaman.ui.PintuActivity
import com.lansadex.module_kaman.ui.edit.ImageEditActivity
import com.module.huahua.ui.DrawPointActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class ImageEditScreensTest {
    private val main: MainActivity = launchApp()
    /**
     * Asset names without .jpg, in the order that list returns them; the lists' titles are
     * compared in this order.
     */
    private val photos = main.assets.list("摄影")!!.map { it.removeSuffix(".jpg") }

    private fun rows(rv: RecyclerView, count: Int): List<Item0521HomeImageEditBinding> {
        // Returns once exactly count children are laid out; waitFor fails after ten seconds
        // otherwise.
        waitFor { rv.childCount == count }
        return (0 until count).map { Item0521HomeImageEditBinding.bind(rv.getChildAt(it)) }
    }

    /**
     * The three home thumbnails by index; equal constantState means two drawables come from the
     * same resource.
     */
    private fun thumbnail(index: Int) = main.getDrawable(
        listOf(R.mipmap.xjxl4_pic_001, R.mipmap.xjxl4_pic_002, R.mipmap.xjxl4_pic_003)[index]
    )!!.constantState

    @Test
    fun homeToolsOpenTheirScreens() {
        val home = main.openPage<HomeImageEdit0521Fragment>(main.binding.btnImageEdit).binding
        val tools = listOf(
            home.ivTuPianTuYa to DrawPointActivity::class.java, home.ivTuPianPinTu to PintuActivity::class.java,
            home.ivTuPianCaiJian to CropActivity::class.java, home.ivTuPianXuanZhuan to TuPianXuanZhuanActivity::class.java,
            home.ivTuPianLvJing to ImageEditActivity::class.java, home.ivCamera to CameraActivity::class.java,
            home.tvMore to ZiXun0521Activity::class.java
        )
        // peekNextStartedActivity leaves the intent queued, so openStarted can take it and build
        // the screen, which empties the queue for the next button.
        for ((button, screen) in tools) {
            button.performClick()
            assertEquals(screen.name, shadowOf(main).peekNextStartedActivity().component!!.className)
            openStarted<android.app.Activity>(main)
        }
        home.ivTuPianLvJing.performClick()
        val editor = openStarted<ImageEditActivity>(main)
        // The content view's first child is read as the title bar, and its text must name the
        // filter tool.
        val title = (editor.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
            as com.lansadex.lib_base.widget.TitleBar).titleView.text
        assertEquals("图片编辑 · 滤镜", title)
    }

    @Test
    fun homeListsThreePhotosWithKeptCountsAndShowsOne() {
        val home = main.openPage<HomeImageEdit0521Fragment>(main.binding.btnImageEdit).binding
        waitFor { home.rv.adapter!!.itemCount > 0 }
        assertEquals(3, home.rv.adapter!!.itemCount)
        val rows = rows(home.rv, 3)
        assertEquals(photos.take(3), rows.map { it.tvTitle.text.toString() })
        rows.forEachIndexed { index, row ->
            assertEquals(thumbnail(index), row.iv.drawable.constantState)
            // Each count reads as 1.x or 2.x 万人观看 and must equal the string kept under that
            // photo's name.
            assertTrue(row.tvDesc.text.matches(Regex("[12]\\.\\d万人观看")))
            assertEquals(MMKVUtils.get(photos[index], ""), row.tvDesc.text.toString())
        }
        // Row 1 must open the viewer with the second photo's name as its title and its asset path
        // as the path extra.
        home.rv.tap(1)
        val viewer = openStarted<LongImageLoaderActivity>(main)
        assertEquals(photos[1], viewer.binding.titleBar.titleView.text)
        assertEquals("摄影/${photos[1]}.jpg", viewer.intent.getStringExtra("path"))
        assertNotNull(viewer.binding.ivImage.drawable)
    }

    @Test
    fun moreListsEveryPhotoWithTheSameCountsAndCyclingThumbnails() {
        val home = main.openPage<HomeImageEdit0521Fragment>(main.binding.btnImageEdit).binding
        val homeCounts = rows(home.rv, 3).map { it.tvDesc.text.toString() }
        home.tvMore.performClick()
        val more = openStarted<ZiXun0521Activity>(main)
        assertEquals(photos.size, more.binding.rv.adapter!!.itemCount)
        val rows = rows(more.binding.rv, photos.size)
        assertEquals(photos, rows.map { it.tvTitle.text.toString() })
        // The first three rows must show the same counts the home page showed.
        assertEquals(homeCounts, rows.take(3).map { it.tvDesc.text.toString() })
        // Rows 7 and 8 show the first and second thumbnails again, as the thumbnails repeat down
        // the list.
        assertEquals(thumbnail(0), rows[7].iv.drawable.constantState)
        assertEquals(thumbnail(1), rows[8].iv.drawable.constantState)

        // 长卷 is the long photo, so its viewer must be able to scroll further down.
        val long = photos.indexOf("长卷")
        more.binding.rv.tap(long)
        val viewer = openStarted<LongImageLoaderActivity>(more)
        assertEquals("长卷", viewer.binding.titleBar.titleView.text)
        assertTrue(viewer.binding.scroll.canScrollVertically(1))
    }
}
