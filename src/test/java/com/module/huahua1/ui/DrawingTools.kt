/*
 * Acts on a drawing screen the way a user does, by finding views in the activity's window,
 * clicking them and sending touch events, then checks the results. useEveryTool takes the pen,
 * eraser, colour, text, undo, redo and clear tools through an empty canvas and leaves it empty
 * again. pick answers the image picker that the screen has just opened. saveDrawing draws a red
 * stroke and a sticker, runs the given save action and checks the one new file in the Pictures
 * folder.
 */
package com.module.huahua1.ui

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allen.library.SuperTextView
import com.lansadex.lib_base.widget.sticker.StickerView
import com.lansadex.lib_base.widget.zoom.DrawView
import com.lansadex.lib_base.widget.zoom.PointPath
import com.lansadex.module_host_qingyinyue.R
import com.lansadex.module_host_qingyinyue.idle
import com.lansadex.module_host_qingyinyue.tap
import com.lansadex.module_host_qingyinyue.waitFor
import com.ricky.color_picker.ColorPickerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import com.kongzue.dialogx.R as DialogX

/**
 * Drives the tools that the three drawing screens share, as a user does, through their views.
 */
class DrawingTools(val activity: Activity) {
    /**
     * Searching the whole window, not only the content view, also reaches views that DialogX adds
     * to it, such as its input box.
     */
    fun <T : View> view(id: Int): T = activity.window.decorView.findViewById(id)
    /**
     * False both when no such view exists and when it or any parent is hidden.
     */
    fun shown(id: Int) = activity.window.decorView.findViewById<View>(id)?.isShown == true
    /**
     * idle follows each click so that work posted by the click finishes before the next check.
     */
    fun click(id: Int) = view<View>(id).performClick().also { idle() }
    val huaban get() = view<DrawView>(R.id.huaban)
    val stickers get() = view<StickerView>(R.id.sticker).stickers

    /** A stroke across [target] at height [y] (a share of its height); returns where it went. */
    fun stroke(target: View = huaban, y: Float = 0.25f): Int {
        // All three events share one time stamp. The stroke runs from 10% to 90% of the width at
        // height y, so a 1000 by 800 view with y 0.25 gets a line at row 200, and 200 is returned.
        val time = SystemClock.uptimeMillis()
        val h = target.height * y
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.1f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 0.9f)) {
            target.dispatchTouchEvent(MotionEvent.obtain(time, time, action, target.width * x, h, 0))
        }
        idle()
        return h.toInt()
    }

    /** Icon states of undo, redo and clear: selected means "not possible". */
    fun marks() = listOf(R.id.iv_che_hui, R.id.iv_chong_hua, R.id.iv_qing_kong).map { view<View>(it).isSelected }

    /**
     * Expects an empty canvas, where undo, redo and clear are all marked impossible, and ends with
     * the canvas cleared again, so a test can call saveDrawing afterwards on a clean screen.
     */
    fun useEveryTool() {
        assertEquals(listOf(true, true, true), marks())
        val canvas = view<View>(R.id.canvas_layout)
        val height = canvas.height
        click(R.id.iv_hua_bi)
        assertEquals(height, canvas.height)
        assertTrue(view<View>(R.id.iv_hua_bi).isSelected && shown(R.id.cl_size))
        view<SeekBar>(R.id.seek_bar_pen_size).progress = 30
        assertEquals(30, huaban.paintWidth)
        assertEquals("30", view<TextView>(R.id.tv_size).text)
        stroke()
        // After one stroke, undo and clear become possible but redo does not.
        assertEquals(listOf(false, true, false), marks())

        click(R.id.iv_xiang_pi)
        assertEquals(PointPath.PathMode.ERASER, huaban.mode)
        assertEquals(30, huaban.paintWidth)

        click(R.id.iv_yan_se)
        assertEquals(height, canvas.height)
        assertEquals(PointPath.PathMode.PEN, huaban.mode)
        val palette = view<RecyclerView>(R.id.rv_colors)
        palette.tap(4)
        assertEquals(Color.parseColor("#F44336"), huaban.paintColor)
        // Tapping item 0 brings up the colour picker that the next lines touch.
        palette.tap(0)
        val picker = view<ColorPickerView>(R.id.color_picker)
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            picker.dispatchTouchEvent(MotionEvent.obtain(time, time, action, picker.width * 0.9f, picker.height / 2f, 0))
        }
        click(R.id.sb_ok)
        // The expected colour is read from the picker at the touched point, so the check holds
        // whatever colour the wheel shows there.
        assertEquals(picker.colorAt(picker.width * 0.9f, picker.height / 2f), huaban.paintColor)
        assertFalse(shown(R.id.color_picker))

        click(R.id.iv_wen_zi)
        assertTrue(shown(R.id.st_input_text))
        assertEquals(height, canvas.height)
        addSticker("")
        // An empty text is refused with a toast and leaves the input dialog open.
        assertEquals("请输入文字!", ShadowToast.getLatestToast().view!!.findViewById<TextView>(android.R.id.message).text)
        assertTrue(shown(DialogX.id.txt_input))
        view<TextView>(DialogX.id.txt_input).text = "你好"
        click(DialogX.id.btn_selectPositive)
        assertFalse(shown(DialogX.id.txt_input))
        assertEquals(listOf("你好"), stickers.map { it.text })
        assertEquals(huaban.paintColor, stickers[0].textColor)

        click(R.id.iv_che_hui)
        // Undoing the stroke leaves nothing to undo and makes redo possible, while clear stays
        // possible.
        assertEquals(listOf(true, false, false), marks())
        click(R.id.iv_chong_hua)
        assertEquals(listOf(false, true, false), marks())
        click(R.id.iv_qing_kong)
        // Cancelling the clear dialog keeps everything; confirming it removes strokes and stickers
        // and marks all three tools impossible again.
        click(R.id.sb_cancel)
        assertEquals(1, stickers.size)
        click(R.id.iv_qing_kong)
        click(R.id.sb_ok)
        assertEquals(listOf(true, true, true), marks())
        assertTrue(stickers.isEmpty())
    }

    /** The user picks [picture] in the system's image picker, which the app has just opened. */
    fun pick(picture: File) {
        // The picker request must be the next activity that the screen started for a result;
        // answering it with RESULT_OK and a file uri stands for the user's choice.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        idle()
    }

    /** Types [text] into the text tool's input dialog and confirms it. */
    fun addSticker(text: String) {
        view<SuperTextView>(R.id.st_input_text).leftTextView.performClick()
        idle()
        view<TextView>(DialogX.id.txt_input).text = text
        click(DialogX.id.btn_selectPositive)
    }

    /**
     * Draws a stroke and a sticker in the palette's red, has [save] save the canvas, and checks the
     * picture that lands in the device's Pictures folder; returns its file.
     */
    fun saveDrawing(save: () -> Unit): File {
        click(R.id.iv_yan_se)
        view<RecyclerView>(R.id.rv_colors).tap(4)
        val red = Color.parseColor("#F44336")
        click(R.id.iv_hua_bi)
        // The stroke's row is kept so that the saved picture can be checked for red at the same
        // row.
        val strokeY = stroke(y = 0.2f)
        click(R.id.iv_wen_zi)
        addSticker("■■■")
        // dragged down to the canvas's lower edge
        val layer = view<View>(R.id.sticker)
        val time = SystemClock.uptimeMillis()
        // The move shifts the sticker down by half the free height: with a 1000 pixel layer and a
        // 100 pixel sticker it moves 450, taking the centre from 500 to 950, so the sticker ends
        // at the bottom edge.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to (layer.height - stickers[0].height) / 2)) {
            layer.dispatchTouchEvent(MotionEvent.obtain(time, time, action, layer.width / 2f, layer.height / 2f + y, 0))
        }
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // Files already in the folder are noted so that only the file the save adds is checked.
        val before = folder.listFiles().orEmpty().toSet()
        save()
        waitFor { shown(R.id.st_title) }
        val saved = folder.listFiles().orEmpty().toSet() - before
        assertEquals(1, saved.size)
        val picture = BitmapFactory.decodeFile(saved.first().path)
        assertEquals(red, picture.getPixel(picture.width / 2, strokeY))
        // the sticker, at the lower edge
        assertTrue((picture.height * 7 / 8 until picture.height).any { y -> (0 until picture.width).any { picture.getPixel(it, y) == red } })
        return saved.first()
    }
}
