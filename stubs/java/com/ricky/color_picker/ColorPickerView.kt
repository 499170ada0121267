/*
 * Stand-in for the colour picker library com.ricky.color_picker, which no registry here serves: a
 * colour wheel (hue round it, saturation from the centre out) that reports the colour where the
 * user touches it.
 */
package com.ricky.color_picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RadialGradient
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.ricky.color_picker.api.OnColorSelectedListener
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

class ColorPickerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnColorSelectedListener? = null

    fun setOnColorSelectedListener(listener: OnColorSelectedListener) {
        this.listener = listener
    }

    fun setOnColorSelectedListener(listener: (Int) -> Unit) {
        this.listener = object : OnColorSelectedListener {
            override fun onColorSelecting(color: Int) {}

            override fun onColorSelected(color: Int) = listener(color)
        }
    }

    private val radius get() = min(width, height) / 2f

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val hues = IntArray(7) { Color.HSVToColor(floatArrayOf(360f - it * 60f, 1f, 1f)) }
        paint.shader = ComposeShader(
            SweepGradient(w / 2f, h / 2f, hues, null),
            RadialGradient(w / 2f, h / 2f, radius.coerceAtLeast(1f), Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP),
            PorterDuff.Mode.SRC_OVER
        )
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, radius, paint)
    }

    /**
     * The wheel's colour at (x, y); points outside it take the colour on its rim.
     */
    fun colorAt(x: Float, y: Float): Int {
        val dx = x - width / 2f
        val dy = y - height / 2f
        val hue = (360f - Math.toDegrees(atan2(dy, dx).toDouble()).toFloat() + 360f) % 360f
        val saturation = (hypot(dx, dy) / radius).coerceIn(0f, 1f)
        return Color.HSVToColor(floatArrayOf(hue, saturation, 1f))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val color = colorAt(event.x, event.y)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> listener?.onColorSelecting(color)
            MotionEvent.ACTION_UP -> listener?.onColorSelected(color)
        }
        return true
    }
}
