package com.lansadex.module_media_controller

import androidx.lifecycle.ViewModel
import androidx.media3.common.C
import androidx.media3.common.Player
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import org.koin.dsl.module

/**
 * The shared player's state as flows; each collector gets the current value first. Collect them on
 * the main thread, where the player lives.
 */
class MediaControllerViewModel(val controller: MediaControllerManager) : ViewModel() {
    private val player = controller.player

    val isPlaying: Flow<Boolean> = playerFlow { player.isPlaying }

    val metadata: Flow<MediaState.Metadata> = playerFlow {
        MediaState.Metadata(
            mediaID = player.currentMediaItem?.mediaId,
            mediaMetadata = player.mediaMetadata,
            hasNext = player.hasNextMediaItem(),
            hasPrev = player.hasPreviousMediaItem(),
            duration = player.duration.takeIf { it != C.TIME_UNSET } ?: 0
        )
    }

    /**
     * The playing position in milliseconds, read every half second.
     */
    val currentPosition: Flow<Long> = flow {
        while (true) {
            emit(player.currentPosition)
            delay(500)
        }
    }.distinctUntilChanged()

    /**
     * [read] now and after every change the player reports, repeats left out.
     */
    private fun <T> playerFlow(read: () -> T): Flow<T> = callbackFlow {
        val listener = object : Player.Listener {
            override fun onEvents(player: Player, events: Player.Events) {
                trySend(read())
            }
        }
        trySend(read())
        player.addListener(listener)
        awaitClose { player.removeListener(listener) }
    }.distinctUntilChanged()
}

val mediaControllerModule = module {
    single { MediaControllerManager(get()) }
    single { MediaControllerViewModel(get()) }
}
