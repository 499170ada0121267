/*
 * Builds a title row in code from three text views laid in one frame, aligned to start, centre and
 * end. Title and right text come from XML attributes and can be replaced later through titleView
 * and rightView.
 */
package com.lansadex.lib_base.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.lansadex.lib_base.R

/**
 * A screen's title row: the back button (closes the screen), the title (app:title) and a right
 * text (app:tb_rightText) whose action is set by [setRightTextClick].
 */
class TitleBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val backView = TextView(context)
    val titleView = TextView(context)
    val rightView = TextView(context)

    init {
        // With null attrs, as when built in code, both strings come back null and the views stay
        // blank; recycle must follow the reads.
        val values = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
        titleView.text = values.getString(R.styleable.TitleBar_title)
        rightView.text = values.getString(R.styleable.TitleBar_tb_rightText)
        values.recycle()
        // 12 dp in pixels: with density 2 that is 24 on each side.
        val padding = (12 * resources.displayMetrics.density).toInt()
        backView.text = "〈 返回"
        // Closes the screen only when the bar's context is an Activity; elsewhere the tap does
        // nothing.
        backView.setOnClickListener { (context as? Activity)?.finish() }
        titleView.textSize = 18f
        for ((view, gravity) in listOf(backView to Gravity.START, titleView to Gravity.CENTER, rightView to Gravity.END)) {
            view.setPadding(padding, padding, padding, padding)
            view.setTextColor(0xFF222222.toInt())
            addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity or Gravity.CENTER_VERTICAL))
        }
    }

    fun setRightTextClick(action: () -> Unit) {
        rightView.setOnClickListener { action() }
    }
}
