/*
 * Opens a screen from a title and an asset path passed as extras, then decodes that asset to a
 * bitmap and shows it under the title bar. start and initView share the extra keys "title" and
 * "path", so both must change together.
 */
package com.lansadex.lib_base

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.databinding.ActivityLongImageBinding

/**
 * Shows an asset image across the screen's width under a title; a long one scrolls.
 */
class LongImageLoaderActivity : BaseActivity<BaseViewModel, ActivityLongImageBinding>(ActivityLongImageBinding::inflate) {
    companion object {
        fun start(context: Context, title: String, assetPath: String) {
            context.startActivity(
                Intent(context, LongImageLoaderActivity::class.java).putExtra("title", title).putExtra("path", assetPath)
            )
        }
    }

    override fun initView() {
        setTopView(binding.titleBar)
        binding.titleBar.titleView.text = intent.getStringExtra("title")
        // Throws when no path extra was given; use closes the asset stream once decoding is done.
        assets.open(intent.getStringExtra("path")!!).use { binding.ivImage.setImageBitmap(BitmapFactory.decodeStream(it)) }
    }
}
