package com.ll.module_draw.activity

import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.dp2px
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.lib_base.utils.ShapeViewUtils
import com.ll.module_draw.databinding.ActivityColorPaintBinding
import com.module.huahua1.data.Constants

/**
 * The painter: the colouring page of the "path" extra and a palette; a tap fills an area with the
 * picked colour. 完成 keeps the colouring and shows it finished: ShowPaintActivity with "path",
 * "pic" and "color" (the number of fills kept for the page).
 */
class ColorPaintActivity : BaseActivity<BaseViewModel, ActivityColorPaintBinding>(ActivityColorPaintBinding::inflate) {
    override fun initView() {
        setTopView(binding.llTop)
        val path = intent.getStringExtra("path")!!
        binding.colorView.loadAsset(path)
        binding.tvBack.setOnClickListener { finish() }
        val size = dp2px(this, 32)
        val swatches = Constants.colors.map { color ->
            TextView(this).apply {
                gravity = Gravity.CENTER
                ShapeViewUtils.setBackground(this, Color.parseColor(color))
                binding.llColors.addView(this, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
            }
        }
        swatches.forEachIndexed { index, swatch ->
            swatch.setOnClickListener {
                binding.colorView.color = Color.parseColor(Constants.colors[index])
                swatches.forEach { it.text = "" }
                swatch.text = "✓"
            }
        }
        swatches[3].performClick()
        binding.tvFinish.setOnClickListener {
            binding.colorView.keep()
            goActivity(ShowPaintActivity::class.java) {
                putExtra("path", path)
                putExtra("pic", intent.getIntExtra("pic", 0))
                putExtra("color", binding.colorView.fillCount)
            }
            finish()
        }
    }
}
