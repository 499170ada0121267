/*
 * Binds live wallpaper entries to item_wallpaper_base2 rows. The encrypted thumbnail path is
 * decrypted and its backslashes are turned into slashes. WallpaperUtils then resolves it to a URL,
 * which Glide loads.
 */
package com.lansadex.module.wallpaper.expand.base.base2

import android.view.View
import com.bumptech.glide.Glide
import com.lansadex.lib_base.adapter.BaseRvAdapter
import com.lansadex.lib_base.recycler.decrypt
import com.lansadex.lib_base.utils.MMKVUtils
import com.lansadex.module.wallpaper.WallpaperUtils
import com.lansadex.module.wallpaper.data.wallpaper.WallpaperLiveEntity
import com.lansadex.module.wallpaper.expand.R
import com.lansadex.module.wallpaper.expand.databinding.ItemWallpaperBase2Binding

class WallpaperLiveBase2Adapter : BaseRvAdapter<WallpaperLiveEntity>() {
    override fun onBind(itemView: View, item: WallpaperLiveEntity, position: Int) {
        val binding = ItemWallpaperBase2Binding.bind(itemView)
        WallpaperUtils.getImageUrl(
            item.thumbUrl!!.decrypt().replace("\\", "/")
        ) { url ->
            Glide.with(itemView).load(url).into(binding.itemImg)
            // The download caption is stored in MMKV under the URL. The first bind saves a random
            // count from 3000 to 5000, and later binds reuse it, so the number stays fixed.
            binding.tv.text = MMKVUtils.get(url, "").takeIf { it.isNotEmpty() }
                ?: "${(3000..5000).random()}人下载".also { MMKVUtils.save(url, it) }
        }
    }

    override fun getLayoutId(): Int = R.layout.item_wallpaper_base2
}
