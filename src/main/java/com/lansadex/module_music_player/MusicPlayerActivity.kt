/*
 * Drives the player screen. Views send commands straight to the shared media controller, while
 * three flows from the controller view model push play state, position and metadata back into the
 * views while the screen is resumed. Selected states on the play and repeat buttons stand for the
 * current mode, so each click reads them to choose the next command.
 */
package com.lansadex.module_music_player

import android.widget.SeekBar
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.media3.common.Player
import com.lansadex.lib_base.app.BaseActivity
import com.lansadex.lib_base.app.BaseViewModel
import com.lansadex.module_media_controller.MediaControllerManager
import com.lansadex.module_media_controller.MediaControllerViewModel
import com.lansadex.module_media_data.media.MediaItem
import com.lansadex.module_music_player.databinding.ActivityMusicPlayerBinding
import org.koin.android.ext.android.inject

class MusicPlayerActivity : BaseActivity<BaseViewModel, ActivityMusicPlayerBinding>(
    ActivityMusicPlayerBinding::inflate
), Player.Listener {
    /**
     * MediaStateCollector writes this from a separate coroutine whenever an emission carries a
     * media id. It is null until the first lookup finishes.
     */
    internal var mediaItem: MediaItem? = null
    private val mediaControllerViewModel by inject<MediaControllerViewModel>()

    override fun initView() {
        setTopView(binding.titleBar)
        initInformationFlowAd(binding.ad)
        changeBarState {
            copy(statusBarColor = "#EAEAEA")
        }
        val controller = mediaControllerViewModel.controller

        initProgress(controller)
        initButton(controller)

        initCollectFlow()
    }

    private fun initCollectFlow() {
        launch {
            // repeatOnLifecycle cancels collection when the screen drops below RESUMED and
            // restarts it on return, so views are not updated while paused.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mediaControllerViewModel.isPlaying.collect {
                    binding.ivPlay.isSelected = it
                }
            }
        }
        launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Position and bar max share one unit: a duration of 180000 sets max to 180000, so
                // a position of 90000 puts the thumb halfway.
                mediaControllerViewModel.currentPosition.collect {
                    binding.musicProgressBar.progress = it.toInt()
                }
            }
        }
        launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                mediaControllerViewModel.metadata.collect(MediaStateCollector(this@MusicPlayerActivity))
            }
        }
    }


    private fun initProgress(controller: MediaControllerManager) {
        binding.musicProgressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Only drags seek, because progress set from the position flow also fires this
                // callback and must not loop back into a seek.
                if (fromUser) {
                    controller.seekTo(progress.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    private fun initButton(controller: MediaControllerManager) {
        binding.ivNext.setOnClickListener {
            controller.seekToNext()

        }
        binding.ivPrev.setOnClickListener {
            controller.seekToPrev()
        }
        // Selected means REPEAT_MODE_ONE. The mode is read once here and then flipped locally on
        // each click.
        binding.ivRepeatMode.isSelected = controller.repeatMode == Player.REPEAT_MODE_ONE
        binding.ivRepeatMode.setOnClickListener {
            if (it.isSelected) {
                controller.setRepeatMode(Player.REPEAT_MODE_OFF)
                Toast.makeText(this, "顺序播放", Toast.LENGTH_SHORT).show()
            } else {
                controller.setRepeatMode(Player.REPEAT_MODE_ONE)
                Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show()
            }
            it.isSelected = !it.isSelected
        }
        binding.ivPlay.setOnClickListener {
            // The isPlaying flow drives this selected state, so a click while playing pauses and
            // otherwise plays.
            if (it.isSelected) {
                controller.pause()
            } else {
                controller.play()
            }
        }
    }

}
