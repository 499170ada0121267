package com.lansadex.module_host_qingyinyue

import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.lib_base.recycler.goActivity
import com.lansadex.module_host_qingyinyue.data.MusicRepository
import com.lansadex.module_host_qingyinyue.databinding.ActivityMainBinding
import com.lansadex.module_media_controller.MediaControllerViewModel
import com.lansadex.module_music_player.MusicPlayerActivity
import org.koin.android.ext.android.inject

/**
 * The launcher: a row of buttons that open the app's screens.
 */
class MainActivity : BaseActivity<BaseViewModel, ActivityMainBinding>(ActivityMainBinding::inflate) {
    private val mediaControllerViewModel by inject<MediaControllerViewModel>()

    override fun initView() {
        setRootStatusBarPadding()
        binding.btnMusic.setOnClickListener {
            mediaControllerViewModel.controller.setPlaylist(MusicRepository.getAllMusic(this).map { it.toMediaItem() })
            goActivity(MusicPlayerActivity::class.java)
        }
    }
}
