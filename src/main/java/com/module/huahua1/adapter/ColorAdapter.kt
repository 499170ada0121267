/*
 * Builds each swatch in code as a TextView in a RecyclerView. Position 0 is a light grey 自选 swatch
 * that calls the picker listener, and position n shows colors[n - 1] and passes that colour string
 * to the colour listener. setNewData replaces the whole list and redraws every row. Listeners can
 * be set before or after the data, because each click reads the current listener field when it
 * happens.
 */
package com.module.huahua1.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lansadex.lib_base.recycler.dp2px
import com.lansadex.lib_base.utils.ShapeViewUtils

/**
 * The palette: the first swatch opens the colour picker, each other one is a colour string.
 */
class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val colors = mutableListOf<String>()
    private var onPickerClick: () -> Unit = {}
    private var onColorClick: (String) -> Unit = {}

    fun setOnColorPickerClickListener(listener: () -> Unit) {
        onPickerClick = listener
    }

    fun setOnColorClickListener(listener: (String) -> Unit) {
        onColorClick = listener
    }

    fun setNewData(list: List<String>) {
        colors.clear()
        colors.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * One more than the colours, for the picker swatch, so an empty list still shows that swatch
     * alone.
     */
    override fun getItemCount() = colors.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val margin = dp2px(parent.context, 3)
        val swatch = TextView(parent.context).apply {
            // Fills its cell's width, is 28 dp tall and has a 3 dp margin on every side.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 28))
                .apply { setMargins(margin, margin, margin, margin) }
            gravity = Gravity.CENTER
            textSize = 10f
        }
        return object : RecyclerView.ViewHolder(swatch) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val swatch = holder.itemView as TextView
        if (position == 0) {
            swatch.text = "自选"
            ShapeViewUtils.setBackground(swatch, Color.LTGRAY)
            swatch.setOnClickListener { onPickerClick() }
        } else {
            // Shifted by one past the picker, so position 3 shows colors[2].
            val color = colors[position - 1]
            // Cleared because a recycled view may have been the picker swatch and would still show
            // its text.
            swatch.text = ""
            // Color.parseColor throws on a string it cannot read, so every entry must be a colour
            // such as #RRGGBB.
            ShapeViewUtils.setBackground(swatch, Color.parseColor(color))
            swatch.setOnClickListener { onColorClick(color) }
        }
    }
}
