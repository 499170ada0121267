/*
 * Shows a titled grid of asset wallpaper paths that the caller passes in the intent. Each cell
 * decodes its image through AesUtils and shows a download label. A tap opens WallpaperInfoActivity
 * for that item. start copies the list into an ArrayList because the string-list extra takes one,
 * and a null context starts nothing.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import android.content.Context
import android.content.Intent
import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.utils.AesUtils
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module.wallpaper.WallpaperInfoActivity
import com.lansadex.module.wallpaper.expand.databinding.ActivityWallpaperBase2More2Binding
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperBase2Binding

/**
 * A grid of the asset wallpapers it is given, under the given title; a tap shows one.
 */
class WallpaperBase2More2Activity : BaseActivity<BaseViewModel, ActivityWallpaperBase2More2Binding>(
    ActivityWallpaperBase2More2Binding::inflate
) {
    companion object {
        fun start(context: Context?, title: String, list: List<String>) {
            context?.startActivity(
                Intent(context, WallpaperBase2More2Activity::class.java)
                    .putExtra("title", title)
                    .putStringArrayListExtra("list", ArrayList(list))
            )
        }
    }

    override fun initView() {
        setTopView(binding.titleBar)
        binding.titleBar.titleView.text = intent.getStringExtra("title")
        // Each bind reads the label stored under the item's path. Only the first bind of a path
        // picks a number from 3000 to 5000 and saves it, so a cell shows the same count across
        // scrolling and later visits.
        val adapter = AdapterUtils.createBindingAdapter<String, ItemWallpaperBase2Binding> { holder, item ->
            AesUtils.decryptImageFromAssets(this, item) { holder.binding.itemImg.setImageBitmap(it) }
            // the download count that the wallpaper pages keep under the asset path
            holder.binding.tv.text = MMKVUtils.get(item, "").takeIf { it.isNotEmpty() }
                ?: "${(3000..5000).random()}人下载".also { MMKVUtils.save(item, it) }
        }
        adapter.setOnClickListener { WallpaperInfoActivity.start(this, it) }
        binding.rv.adapter = adapter
        // A missing list extra gives an empty grid instead of failing.
        adapter.setNewData(intent.getStringArrayListExtra("list").orEmpty())
    }
}
