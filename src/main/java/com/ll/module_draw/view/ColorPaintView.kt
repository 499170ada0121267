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
 * A tap (while enabled) fills the area under it with [color]; the fills are kept in their order.
 */
class ColorPaintView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var color: Int = Color.RED
    /** The page's fills in the user's order: the pixel tapped and its colour, one pair each. */
    private var fills = mutableListOf<Int>()
    val fillCount get() = fills.size / 2
    private var path = ""
    private var page: Bitmap? = null
    private var pixels = IntArray(0)
    private var blank = IntArray(0)
    private var outline = BooleanArray(0)
    private val toView = Matrix()

    private fun keptFile(path: String) = File(context.filesDir, "colouring/" + path.replace('/', '_'))

    private fun keptFills() = File(keptFile(path).path + ".fills")

    init {
        // a plain View does not read android:enabled from its layout
        isEnabled = attrs?.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true) != false
    }

    /**
     * Shows the page at asset [path]: its colouring and fills as last kept by [keep], or the blank
     * line art.
     */
    fun loadAsset(path: String) {
        this.path = path
        val art = context.assets.open(path).use { BitmapFactory.decodeStream(it) }
        val kept = keptFile(path)
        val shown = if (kept.exists()) BitmapFactory.decodeFile(kept.path) else art
        val bitmap = shown.copy(Bitmap.Config.ARGB_8888, true)
        pixels = IntArray(bitmap.width * bitmap.height).also { art.getPixels(it, 0, art.width, 0, 0, art.width, art.height) }
        outline = BooleanArray(pixels.size) { (Color.red(pixels[it]) + Color.green(pixels[it]) + Color.blue(pixels[it])) < 3 * 128 }
        blank = pixels.copyOf()
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        page = bitmap
        fills = keptFills().takeIf { it.exists() }?.readLines().orEmpty().map { it.toInt() }.toMutableList()
        requestLayout()
        invalidate()
    }

    /**
     * Keeps the colouring of this page, and its fills, for the next [loadAsset] of its path.
     */
    fun keep() {
        val file = keptFile(path)
        file.parentFile!!.mkdirs()
        file.outputStream().use { page!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        keptFills().writeText(fills.joinToString("\n"))
    }

    /**
     * Redoes the user's [index]-th fill in its colour; the first starts again from the blank line art.
     */
    fun autoFill(index: Int) {
        if (index == 0) blank.copyInto(pixels)
        spread(fills[2 * index], fills[2 * index + 1])
        post { invalidate() }
    }

    /** Fills the area around pixel [start] with [fill]. */
    private fun spread(start: Int, fill: Int) {
        val width = page!!.width
        val seen = BooleanArray(pixels.size)
        val stack = ArrayDeque<Int>()
        stack.add(start)
        seen[start] = true
        while (stack.isNotEmpty()) {
            val at = stack.removeLast()
            pixels[at] = fill
            val x = at % width
            for (next in intArrayOf(if (x > 0) at - 1 else -1, if (x < width - 1) at + 1 else -1, at - width, at + width)) {
                if (next in pixels.indices && !outline[next] && !seen[next]) {
                    seen[next] = true
                    stack.add(next)
                }
            }
        }
        page!!.setPixels(pixels, 0, width, 0, 0, width, page!!.height)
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
                fills += listOf(y * bitmap.width + x, color)
                spread(y * bitmap.width + x, color)
                invalidate()
            }
        }
        return true
    }
}
