package com.ll.module_draw.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import java.io.File

/**
 * A colouring page: line art whose areas, enclosed by its dark outlines, are filled one at a time.
 * A tap (while enabled) fills the area under it with [color].
 */
class ColorPaintView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var color: Int = Color.RED
    /** Areas filled by tapping since the page was loaded. */
    var fillCount = 0
        private set
    private var path = ""
    private var page: Bitmap? = null
    private var pixels = IntArray(0)
    private var outline = BooleanArray(0)
    private val toView = Matrix()

    private fun keptFile(path: String) = File(context.filesDir, "colouring/" + path.replace('/', '_'))

    /**
     * Shows the page at asset [path]: its colouring as last kept by [keep], or the blank line art.
     */
    fun loadAsset(path: String) {
        this.path = path
        val art = context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        val kept = keptFile(path)
        val shown = if (kept.exists()) BitmapFactory.decodeFile(kept.path) else art
        val bitmap = shown.copy(Bitmap.Config.ARGB_8888, true)
        pixels = IntArray(bitmap.width * bitmap.height).also { art.getPixels(it, 0, art.width, 0, 0, art.width, art.height) }
        outline = BooleanArray(pixels.size) { (Color.red(pixels[it]) + Color.green(pixels[it]) + Color.blue(pixels[it])) < 3 * 128 }
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        page = bitmap
        fillCount = 0
        requestLayout()
        invalidate()
    }

    /**
     * Keeps the colouring of this page for the next [loadAsset] of its path.
     */
    fun keep() {
        val file = keptFile(path)
        file.parentFile!!.mkdirs()
        file.outputStream().use { page!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Fills the [index]-th area, areas counted in the order of their first pixel (rows from the top).
     */
    fun autoFill(index: Int) {
        val seen = BooleanArray(pixels.size)
        var area = 0
        for (start in pixels.indices) {
            if (outline[start] || seen[start]) continue
            spread(start, seen, area++ == index)
            if (area > index) break
        }
        post { invalidate() }
    }

    /** Marks as [seen] the area around pixel [start], filling it with [color] when [fill]. */
    private fun spread(start: Int, seen: BooleanArray, fill: Boolean) {
        val width = page!!.width
        val stack = ArrayDeque<Int>()
        stack.add(start)
        seen[start] = true
        while (stack.isNotEmpty()) {
            val at = stack.removeLast()
            if (fill) pixels[at] = color
            val x = at % width
            for (next in intArrayOf(if (x > 0) at - 1 else -1, if (x < width - 1) at + 1 else -1, at - width, at + width)) {
                if (next in pixels.indices && !outline[next] && !seen[next]) {
                    seen[next] = true
                    stack.add(next)
                }
            }
        }
        if (fill) page!!.setPixels(pixels, 0, width, 0, 0, width, page!!.height)
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = page ?: return
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        toView.setScale(scale, scale)
        toView.postTranslate((width - bitmap.width * scale) / 2, (height - bitmap.height * scale) / 2)
        canvas.drawBitmap(bitmap, toView, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bitmap = page
        if (!isEnabled || bitmap == null) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val point = floatArrayOf(event.x, event.y)
            Matrix().also { toView.invert(it) }.mapPoints(point)
            val x = point[0].toInt()
            val y = point[1].toInt()
            if (x in 0 until bitmap.width && y in 0 until bitmap.height && !outline[y * bitmap.width + x]) {
                spread(y * bitmap.width + x, BooleanArray(pixels.size), true)
                fillCount++
                invalidate()
            }
        }
        return true
    }
}
