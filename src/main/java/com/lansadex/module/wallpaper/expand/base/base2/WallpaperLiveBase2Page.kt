/*
 * Shows live wallpapers of one category and opens WallpaperInfoActivity on tap. The category comes
 * from the title argument, and the binding's root view is the list itself.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.module.wallpaper.WallpaperInfoActivity
import com.lansadex.module.wallpaper.WallpaperModel
import com.lansadex.module.wallpaper.expand.databinding.FragmentWallpaperBase2PageBinding

class WallpaperLiveBase2Page :
    BaseFragment<WallpaperModel, FragmentWallpaperBase2PageBinding>(
        FragmentWallpaperBase2PageBinding::inflate, WallpaperModel::class.java
    ) {

    override fun initView() {
        val adapter = WallpaperLiveBase2Adapter().apply {
            setOnClickListener {
                WallpaperInfoActivity.start(requireContext(), it)
            }
        }
        binding.root.adapter = adapter
        val classify = requireArguments().getString("title", "动漫")
        // When more is set, the whole category is fetched and cut to 60 items. Otherwise 6 is
        // passed to the model and its result is shown unchanged.
        if (requireArguments().getBoolean("more", false)) {
            model.getLiveDataByClassify(classify!!) {
                adapter.setNewData(it.take(60))
            }
        } else {
            model.getLiveDataByClassify(classify!!, 6) {
                adapter.setNewData(it)
            }
        }
    }
}
