/*
 * Home screen of the host app, where each button opens a feature. Fragment features go through
 * opens and replace whatever is in the page container, so one shows at a time. Activity features
 * start with goActivity, and the works screen gets a "page" extra of huaban or linmo. The music
 * button first loads every track from MusicRepository into the shared player, so the player screen
 * opens already playing.
 */
package com.lansadex.module_host_qingyinyue

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.module_image_edit.HomeImageEdit0521Fragment
import com.galvivex.module_fill_color.fragment.FillColorFragment
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.module.wallpaper.expand.base.base2.WallpaperLiveBase22Fragment
import com.lansadex.module.wallpaper.expand.base.base2.WallpaperLiveBase2Fragment
import com.lansadex.module.wallpaper.expand.base.base2.WallpaperLiveBase2Page
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.module_host_qingyinyue.databinding.ActivityMainBinding
import com.lansadex.module_media_controller.MediaControllerViewModel
import com.lansadex.module_music_player.MusicPlayerActivity
import com.module.huahua1.ui.DrawPointActivity
import com.module.huahua1.ui.SuCaiActivity
import com.module.huahua1.ui.ZuoPinActivity
import org.koin.android.ext.android.inject

/**
 * The launcher: a row of buttons that open the app's screens.
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>(ActivityMainBinding::inflate) {
    /**
     * The Koin module declares the view model single, so every injection gets the same instance
     * and the same player.
     */
    private val mediaControllerViewModel by inject<MediaControllerViewModel>()

    override fun initView() {
        setRootStatusBarPadding()
        binding.btnImageEdit.opens { HomeImageEdit0521Fragment() }
        binding.btnFillColor.opens { FillColorFragment() }
        binding.btnWallpaper.opens { WallpaperLiveBase2Fragment() }
        binding.btnWallpaperClassify.opens { WallpaperLiveBase22Fragment() }
        // Only this page gets an empty arguments bundle before it is shown.
        binding.btnWallpaperLive.opens { WallpaperLiveBase2Page().apply { arguments = Bundle() } }
        binding.btnMusic.setOnClickListener {
            mediaControllerViewModel.controller.setPlaylist(MusicRepository.getAllMusic(this).map { it.toMediaItem() })
            goActivity(MusicPlayerActivity::class.java)
        }
        binding.btnDraw.setOnClickListener { goActivity(DrawPointActivity::class.java) }
        binding.btnSuCai.setOnClickListener { goActivity(SuCaiActivity::class.java) }
        binding.btnWorksHuaban.setOnClickListener { goActivity(ZuoPinActivity::class.java) { putExtra("page", "huaban") } }
        binding.btnWorksLinmo.setOnClickListener { goActivity(ZuoPinActivity::class.java) { putExtra("page", "linmo") } }
    }

    /**
     * A tap shows the page that [page] makes below the buttons.
     */
    private fun View.opens(page: () -> Fragment) = setOnClickListener {
        // Every tap builds a new fragment, and replace removes the one shown before. The
        // transaction is not added to the back stack.
        supportFragmentManager.beginTransaction().replace(binding.page.id, page()).commit()
    }
}
