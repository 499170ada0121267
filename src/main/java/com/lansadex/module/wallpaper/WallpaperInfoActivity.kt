/*
 * Shows one wallpaper large, from whichever extra started the screen. A "path" extra names an
 * asset image, which AesUtils turns into a bitmap for the image view. Otherwise an "entity" extra
 * carries a live wallpaper, and WallpaperUtils turns its thumbnail path into a URL that Glide
 * loads.
 */
package com.lansadex.module.wallpaper

import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import com.bumptech.glide.Glide
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.decrypt
import com.lansadex.lib_base.utils.AesUtils
import com.lansadex.module.wallpaper.data.wallpaper.WallpaperLiveEntity
import com.lansadex.module.wallpaper.databinding.ActivityWallpaperInfoBinding

/**
 * Shows one wallpaper: an asset image, or a live wallpaper's thumbnail.
 */
class WallpaperInfoActivity : BaseActivity<BaseViewModel, ActivityWallpaperInfoBinding>(
    ActivityWallpaperInfoBinding::inflate
) {
    /**
     * Each overload puts exactly one of the two extras, and initView uses that to tell the cases
     * apart, checking for the path first.
     */
    companion object {
        fun start(context: Context, assetPath: String) {
            context.startActivity(Intent(context, WallpaperInfoActivity::class.java).putExtra("path", assetPath))
        }

        fun start(context: Context, entity: WallpaperLiveEntity) {
            context.startActivity(Intent(context, WallpaperInfoActivity::class.java).putExtra("entity", entity))
        }
    }

    override fun initView() {
        setTopView(binding.titleBar)
        val path = intent.getStringExtra("path")
        if (path != null) {
            AesUtils.decryptImageFromAssets(this, path) { binding.ivWallpaper.setImageBitmap(it) }
        } else {
            val entity = IntentCompat.getSerializableExtra(intent, "entity", WallpaperLiveEntity::class.java)!!
            // The thumbnail path is decrypted and its backslashes become slashes before
            // WallpaperUtils puts the base URL in front of it.
            WallpaperUtils.getImageUrl(entity.thumbUrl!!.decrypt().replace("\\", "/")) { url ->
                Glide.with(this).load(url).into(binding.ivWallpaper)
            }
        }
    }
}
