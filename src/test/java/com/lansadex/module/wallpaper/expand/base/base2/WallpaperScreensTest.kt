/*
 * Robolectric tests of the wallpaper pages reached from the launcher: the recommended page, its
 * more lists, the category grid and the live page. They rebuild what the recommended page should
 * show by loading every wallpaper through WallpaperModel and shuffling them with a fixed seed.
 * They then compare rows, download counts kept in MMKV, and the extras of the screens that get
 * started. Reopening a page must show the same counts, so counts come from storage rather than
 * being made again.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module.wallpaper.WallpaperInfoActivity
import com.lansadex.module.wallpaper.WallpaperModel
import com.lansadex.module.wallpaper.data.wallpaper.WallpaperLiveEntity
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperBase2Binding
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperLiveBase22Binding
import com.lansadex.module_host_qingyinyue.MainActivity
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openPage
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class WallpaperScreensTest {
    private val main: MainActivity = launchApp()

    /**
     * Waits until the adapter holds count items and all of them are laid out as children.
     */
    private fun RecyclerView.rowsShown(count: Int) = waitFor { adapter!!.itemCount == count && childCount == count }

    /**
     * Reads the count text of every row that is laid out.
     */
    private fun texts(rv: RecyclerView) = (0 until rv.childCount).map { ItemWallpaperBase2Binding.bind(rv.getChildAt(it)).tv.text.toString() }

    @Test
    fun recommendedPageSplitsTheShuffledWallpapers() {
        val page = main.openPage<WallpaperLiveBase2Fragment>(main.binding.btnWallpaper)
        var all = listOf<String>()
        // The callback may come later, so the list is waited for below.
        WallpaperModel().getAssetsAllWallpaper(main) { all = it }
        waitFor { all.isNotEmpty() }
        // The page is expected to shuffle with this same seed. The list is cut into four equal
        // chunks, with leftovers dropped, and each chunk is trimmed to a multiple of three: with
        // 40 wallpapers, each chunk has 10 and keeps 9.
        val chunks = all.shuffled(Random(14)).chunked(all.size / 4).take(4).map { it.take(it.size - it.size % 3) }
        // Each chunk must fill at least three rows of three.
        assertTrue(chunks.all { it.size % 3 == 0 && it.size >= 9 })

        val rv = page.binding.rv
        rv.rowsShown(9)
        val row = ItemWallpaperBase2Binding.bind(rv.getChildAt(0))
        assertNotNull(row.itemImg.drawable)
        val counts = texts(rv)
        assertTrue(counts.all { it.matches(Regex("\\d{4}人下载")) })
        // The list shows the first nine items of the fourth chunk, each count read under its
        // wallpaper's key.
        assertEquals(chunks[3].take(9).map { MMKVUtils.get(it, "") }, counts)

        val headers = listOf(page.binding.lReMen to "壁纸榜单", page.binding.lZuiXin to "最近上新",
            page.binding.lXiHuan to "独家精选", page.binding.tvMore to "更多壁纸")
        // The three headers get chunks 0 to 2 and 更多壁纸 gets the fourth chunk, each shown under its
        // own title.
        headers.forEachIndexed { index, (header, title) ->
            header.performClick()
            val more = openStarted<WallpaperBase2More2Activity>(main)
            assertEquals(title, more.binding.titleBar.titleView.text)
            assertEquals(chunks[index], more.intent.getStringArrayListExtra("list"))
        }

        // Row 4 must open the detail screen for chunks[3][4].
        rv.tap(4)
        val info = openStarted<WallpaperInfoActivity>(main)
        assertEquals(chunks[3][4], info.intent.getStringExtra("path"))
        assertNotNull(info.binding.ivWallpaper.drawable)

        // The page is opened again and must show the same counts.
        val again = main.openPage<WallpaperLiveBase2Fragment>(main.binding.btnWallpaper)
        again.binding.rv.rowsShown(9)
        assertEquals(counts, texts(again.binding.rv))
    }

    @Test
    fun moreListShowsItsWallpapersAndOpensOne() {
        val page = main.openPage<WallpaperLiveBase2Fragment>(main.binding.btnWallpaper)
        page.binding.rv.rowsShown(9)
        page.binding.lReMen.performClick()
        val more = openStarted<WallpaperBase2More2Activity>(main)
        // The list passed in the intent is what the screen must show.
        val list = more.intent.getStringArrayListExtra("list")!!
        waitFor { more.binding.rv.childCount > 0 }
        assertEquals(list.size, more.binding.rv.adapter!!.itemCount)
        assertNotNull(ItemWallpaperBase2Binding.bind(more.binding.rv.getChildAt(0)).itemImg.drawable)
        more.binding.rv.tap(1)
        val info = openStarted<WallpaperInfoActivity>(more)
        assertEquals(list[1], info.intent.getStringExtra("path"))
    }

    @Test
    fun categoryTileOpensItsKeysWallpapersUnderItsCaption() {
        val page = main.openPage<WallpaperLiveBase22Fragment>(main.binding.btnWallpaperClassify)
        val rv = page.binding.rv
        rv.rowsShown(6)
        // Five category captions, then a 更多 tile.
        val captions = (0 until 6).map { ItemWallpaperLiveBase22Binding.bind(rv.getChildAt(it)).tv.text.toString() }
        assertEquals(listOf("萌宠", "风景", "动漫", "流行", "可爱", "更多"), captions)
        rv.tap(3)
        // The start comes after work elsewhere, so the intent is waited for.
        waitFor { shadowOf(main).peekNextStartedActivity() != null }
        val more = openStarted<WallpaperBase2More2Activity>(main)
        assertEquals("流行", more.binding.titleBar.titleView.text)
        val list = more.intent.getStringArrayListExtra("list")!!
        // The 流行 tile lists seven wallpapers, all from the 游戏 folder, so the caption and the
        // folder name differ.
        assertEquals(7, list.size)
        assertTrue(list.all { it.startsWith("wallpaper/游戏/") })
    }

    @Test
    fun livePageShowsItsCategoryWithKeptCounts() {
        val page = main.openPage<WallpaperLiveBase2Page>(main.binding.btnWallpaperLive)
        // The page's root view is the list itself.
        val rv = page.binding.root
        rv.rowsShown(6)
        val row = ItemWallpaperBase2Binding.bind(rv.getChildAt(0))
        waitFor { row.itemImg.drawable != null }
        val count = row.tv.text.toString()
        // The count is kept under the asset URL of the first 动漫 wallpaper.
        assertEquals(MMKVUtils.get("file:///android_asset/wallpaper/动漫/1.jpg", ""), count)
        val again = main.openPage<WallpaperLiveBase2Page>(main.binding.btnWallpaperLive).binding.root
        again.rowsShown(6)
        assertEquals(count, ItemWallpaperBase2Binding.bind(again.getChildAt(0)).tv.text.toString())
        again.tap(0)
        val info = openStarted<WallpaperInfoActivity>(main)
        // The started screen gets the category and a backslash-separated path as a serialized
        // entity.
        assertEquals(WallpaperLiveEntity("动漫", "wallpaper\\动漫\\1.jpg"), info.intent.getSerializableExtra("entity"))
        waitFor { info.binding.ivWallpaper.drawable != null }

        // A page built with the more argument for 科幻 must list seven rows.
        val more = WallpaperLiveBase2Page().apply { arguments = Bundle().apply { putString("title", "科幻"); putBoolean("more", true) } }
        main.supportFragmentManager.beginTransaction().replace(main.binding.page.id, more).commitNow()
        more.binding.root.rowsShown(7)
    }
}
