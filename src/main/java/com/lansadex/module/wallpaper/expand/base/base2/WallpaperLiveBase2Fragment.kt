/*
 * Builds a page of four wallpaper lists cut from one shuffled asset list. The three header entries
 * and tvMore each open WallpaperBase2More2Activity with their own list. The grid decrypts asset
 * images and shows a cached random download count. The four lists are lateinit and are assigned
 * only in the getAssetsAllWallpaper callback, so the header listeners depend on that callback
 * having run.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import com.lansadex.lib_base.adapter.AdapterUtils
import com.lansadex.lib_base.app.BaseFragment
import com.lansadex.lib_base.utils.AesUtils
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module.wallpaper.WallpaperInfoActivity
import com.lansadex.module.wallpaper.WallpaperModel
import com.lansadex.module.wallpaper.expand.databinding.FragmentWallpaperLiveBase2Binding
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperBase2Binding
import java.util.Random

class WallpaperLiveBase2Fragment :
    BaseFragment<WallpaperModel, FragmentWallpaperLiveBase2Binding>(
        FragmentWallpaperLiveBase2Binding::inflate, WallpaperModel::class.java
    ) {

    /**
     * 取List前面的元素，使返回的新List的数量能被mod整除
     */
    private fun List<String>.getSubListDivisibleBy(mod: Int): List<String> {
        // Example: with size 14 and mod 3, 14 - 2 = 12 items are kept, so the last two are
        // dropped; a list shorter than mod becomes empty.
        val subListSize = size - size % mod
        return take(subListSize)
    }

    override fun initView() {
        setRootStatusBarPadding()
        initInformationFlowAd(binding.adFlow)
        binding.apply {
            lReMen.setOnClickListener {
                WallpaperBase2More2Activity.start(
                    context, "壁纸榜单", reMen
                )
            }
            lZuiXin.setOnClickListener {
                WallpaperBase2More2Activity.start(
                    context, "最近上新", zuiXin
                )
            }
            lXiHuan.setOnClickListener {
                WallpaperBase2More2Activity.start(
                    context, "独家精选", xiHuan
                )
            }
            tvMore.setOnClickListener {
                WallpaperBase2More2Activity.start(
                    context, "更多壁纸", tuiJian
                )
            }
        }
        val context = requireContext()
        val adapter =
            AdapterUtils.createBindingAdapter<String, ItemWallpaperBase2Binding> { holder, item ->
                val binding = holder.binding
                // The item string is an asset path, and the decoded bitmap is set on the view in
                // the callback.
                AesUtils.decryptImageFromAssets(context = context, path = item) {
                    binding.itemImg.setImageBitmap(it)
                }
                // This is the same MMKV caption caching as in WallpaperLiveBase2Adapter, but keyed
                // by the asset path instead of a URL.
                binding.tv.text = MMKVUtils.get(item, "").takeIf { it.isNotEmpty() }
                    ?: "${(3000..5000).random()}人下载".also { MMKVUtils.save(item, it) }
            }
        adapter.setOnClickListener { item ->
            WallpaperInfoActivity.start(requireContext(), item)
        }
        binding.rv.adapter = adapter
        model.getAssetsAllWallpaper(requireContext()) { wallpaperList ->
            val subListSize = wallpaperList.size / 4
            // The fixed seed gives the same shuffle, and therefore the same list contents, on
            // every load. Example: 50 paths give a chunk size of 12 and five chunks (12, 12, 12,
            // 12, 2). Only the first four are used, and getSubListDivisibleBy(3) leaves each at
            // 12.
            val chunks = wallpaperList.shuffled(Random(14)).chunked(subListSize)
            reMen = chunks[0].getSubListDivisibleBy(3)
            zuiXin = chunks[1].getSubListDivisibleBy(3)
            xiHuan = chunks[2].getSubListDivisibleBy(3)
            tuiJian = chunks[3].getSubListDivisibleBy(3)
            // The grid shows at most nine recommended items, while tvMore opens the full tuiJian
            // list.
            adapter.setNewData(tuiJian.take(9))
        }
    }

    private lateinit var reMen: List<String>
    private lateinit var zuiXin: List<String>
    private lateinit var xiHuan: List<String>
    private lateinit var tuiJian: List<String>
}
