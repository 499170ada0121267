/*
 * Shows six fixed category tiles and opens a wallpaper listing for the tapped one. initView adds
 * the feed ad and status bar padding, binds each Triple in data to a tile, and on a tap asks the
 * model for that category's wallpapers before starting WallpaperBase2More2Activity with them.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.module.wallpaper.WallpaperModel
import com.lansadex.module.wallpaper.expand.R
import com.lansadex.module.wallpaper.expand.databinding.FragmentWallpaperLiveBase22Binding
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperLiveBase22Binding

class WallpaperLiveBase22Fragment :
    BaseFragment<WallpaperModel, FragmentWallpaperLiveBase22Binding>(
        FragmentWallpaperLiveBase22Binding::inflate, WallpaperModel::class.java
    ) {
    /**
     * Each Triple holds the tile caption (also used as the next screen's title), the tile image
     * resource, and the category key sent to the model; caption and key are set separately and
     * need not match.
     */
    private val data = listOf(
        Triple(
            "萌宠", R.mipmap.bz27_pic_002, "动物"
        ),
        Triple(
            "风景", R.mipmap.bz27_pic_003, "风景"
        ),
        Triple(
            "动漫", R.mipmap.bz27_pic_004, "动漫"
        ),
        Triple(
            "流行", R.mipmap.bz27_pic_005, "游戏"
        ),
        Triple(
            "可爱", R.mipmap.bz27_pic_007, "小清新"
        ),
        Triple(
            "更多", R.mipmap.bz27_pic_008, "科幻"
        )
    )

    override fun initView() {
        initInformationFlowAd(binding.adFlow)
        setRootStatusBarPadding()
        val adapter =
            AdapterUtils.createBindingAdapter<Triple<String, Int, String>, ItemWallpaperLiveBase22Binding> { holder, item ->
                holder.binding.itemImg.setImageResource(item.second)
                holder.binding.tv.text = item.first
            }.apply {
                setOnClickListener {
                    // Inside this callback, data is the fetched list and shadows the field; the
                    // activity starts only when the model delivers that list.
                    model.getAssetsWallpaperByClassify(requireContext(), it.third) { data ->
                        WallpaperBase2More2Activity.start(requireContext(), it.first, data)
                    }
                }
            }
        binding.rv.adapter = adapter
        adapter.setNewData(data)
    }
}
