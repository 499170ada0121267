/*
 * Checks the tracing list, the material grid and the works list of page huaban. Both image lists
 * are checked by their item count and by the mipmap id that a tapped item hands to the tracing
 * screen. The works list is fed through the huaban shared preferences, whose values are file
 * paths. It is checked for dropping missing files, reloading on resume, switching manage mode and
 * deleting selected or all works.
 */
package com.module.huahua1.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivex.module_fill_color.fragment.FillColorFragment
import com.lansadex.module_host_qingyinyue.idle
import com.lansadex.module_host_qingyinyue.launchApp
import com.lansadex.module_host_qingyinyue.openPage
import com.lansadex.module_host_qingyinyue.openStarted
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import com.module.huahua1.adapter.ZuoPinAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WorksAndTracingListTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Resource id of the mipmap linmo_<index>, or 0 when there is none.
     */
    private fun linmo(index: Int) = app.resources.getIdentifier("linmo_$index", "mipmap", app.packageName)

    @Test
    fun tracingListShowsTheImagesLeftAfterTheFirstTwentyAndOpensOne() {
        val main = launchApp()
        main.openPage<FillColorFragment>(main.binding.btnFillColor).binding.ivLingMo.performClick()
        val host = openStarted<LingMoActivity>(main)
        val page = host.supportFragmentManager.findFragmentById(com.module.huahua1.R.id.fl_main) as LinMoFragment
        val rv = page.binding.rvLinMo
        // 94 items in two columns, the first being linmo_20, so this list skips linmo_0 to
        // linmo_19.
        assertEquals(94, rv.adapter!!.itemCount)
        assertEquals(2, (rv.layoutManager as GridLayoutManager).spanCount)
        rv.tap(0)
        assertEquals(linmo(20), openStarted<DrawPointActivity2>(host).intent.getIntExtra("img_id", 0))
        page.binding.ivBack.performClick()
        assertTrue(host.isFinishing)
    }

    @Test
    fun materialGridOpensTracingWithTheTappedImage() {
        val main = launchApp()
        main.binding.btnSuCai.performClick()
        val suCai = openStarted<SuCaiActivity>(main)
        // The material grid starts at linmo_0 instead, so item 2 opens linmo_2.
        assertEquals(51, suCai.binding.rvLinMo.adapter!!.itemCount)
        suCai.binding.rvLinMo.tap(2)
        assertEquals(linmo(2), openStarted<DrawPointActivity2>(suCai).intent.getIntExtra("img_id", 0))
    }

    @Test
    fun worksListPrunesManagesAndDeletes() {
        val files = (1..3).map { File(app.filesDir, "work$it.png").apply { writeBytes(byteArrayOf(1)) } }
        val gone = File(app.filesDir, "gone.png")
        val prefs = app.getSharedPreferences("huaban", Context.MODE_PRIVATE)
        // Keys a and b point to real files and c to a missing one; commit writes them at once,
        // before the screen reads them.
        prefs.edit().putString("a", files[0].path).putString("b", files[1].path).putString("c", gone.path).commit()
        val main = launchApp()
        main.binding.btnWorksHuaban.performClick()
        // A controller lets the test pause and resume the screen later.
        val controller = Robolectric.buildActivity(ZuoPinActivity::class.java, org.robolectric.Shadows.shadowOf(main).nextStartedActivity).setup()
        val works = controller.get()
        val rv = works.binding.rv
        assertEquals(2, rv.adapter!!.itemCount)
        idle()
        // Only a and b are listed, and once queued work runs, the entry for the missing file is
        // gone from the preferences.
        assertFalse(prefs.contains("c"))

        controller.pause()
        prefs.edit().putString("d", files[2].path).commit()
        // An entry added while the screen is paused appears after resume, so the list is reloaded
        // then.
        controller.resume()
        idle()
        assertEquals(3, rv.adapter!!.itemCount)

        val title = works.binding.stTitle.rightTextView
        // The title's right text toggles manage mode: one click shows the tool row and the next
        // hides it, each time switching the text.
        title.performClick()
        assertTrue(works.binding.llTool.isShown)
        assertEquals("完成", title.text)
        title.performClick()
        assertEquals(View.GONE, works.binding.llTool.visibility)
        assertEquals("管理", title.text)
        title.performClick()
        // A third click enters manage mode again, where tapping item 1 selects it for deletion.
        rv.tap(1)
        works.binding.btnDelete.performClick()
        waitFor { rv.adapter!!.itemCount == 2 }
        // Deleting one work removes its file and its preference entry, so two of the three entries
        // remain.
        assertEquals(1, files.count { !it.exists() })
        assertEquals(2, prefs.all.size)

        works.binding.btnSelectAll.performClick()
        works.binding.btnDelete.performClick()
        waitFor { prefs.all.isEmpty() }
        assertTrue(files.none { it.exists() })
        val adapter = rv.adapter as ZuoPinAdapter
        assertEquals(1, adapter.itemCount)
        assertEquals(ZuoPinAdapter.EMPTY_VIEW, adapter.getItemViewType(0))
        // With nothing left, the adapter shows one empty-view item spanning both columns.
        assertEquals(2, (rv.layoutManager as GridLayoutManager).spanSizeLookup.getSpanSize(0))
    }
}
