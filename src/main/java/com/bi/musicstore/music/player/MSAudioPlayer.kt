/*
 * App-wide audio player that wraps a single MSPlayerImpl and remembers the path and MusicItem last
 * passed to play. The listeners set up in init turn each player callback into a SlyBridge event.
 * Each event carries the remembered path and item as they are when the callback fires, so events
 * follow the most recent play. play and stop also set the item's playState, and destroy releases
 * the player and clears both fields.
 */
package com.bi.musicstore.music.player

import android.media.MediaPlayer
import android.net.Uri
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import sly.bridge.SlyBridge
import tv.athena.util.RuntimeInfo

object MSAudioPlayer {
    private val player: MSPlayerImpl = MSPlayerImpl(RuntimeInfo.b())
    var musicItem: MusicItem? = null
        private set
    var musicPath: String? = null
        private set

    /**
     * After this, events from any later callback carry a null path and item.
     */
    fun destroy() {
        player.destroy()
        musicItem = null
        musicPath = null
    }

    /**
     * Returns -1 when the player reports no duration.
     */
    val duration: Int
        get() = player.duration ?: -1
    val playState: Int
        get() = player.playState

    /**
     * The fields are set before playback starts, so an exception while parsing or starting still
     * sends an error event, with code -93, carrying this path and item.
     */
    fun play(musicPath: String?, musicItem: MusicItem?) {
        try {
            this.musicPath = musicPath
            this.musicItem = musicItem
            musicItem?.playState = MusicStoreAPI.PlayState.PLAY
            player.play(Uri.parse(musicPath))
        } catch (e: Exception) {
            e.printStackTrace()
            SlyBridge.factory(
                MSPlayerErrorEvent(
                    -93,
                    this.musicPath,
                    this.musicItem
                )
            )
        }
    }

    fun seekTo(position: Int) {
        player.seekTo(position)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player.setVolume(leftVolume, rightVolume)
    }

    fun stop() {
        musicItem?.playState = MusicStoreAPI.PlayState.STOP
        player.stop()
    }

    /**
     * Stops only when the given path equals the current one; a null current path never matches.
     */
    fun stopMusicByPath(musicPath: String?) {
        if (this.musicPath != null && this.musicPath == musicPath) {
            stop()
        }
    }

    fun getDuration(musicPath: String): Int {
        return player.getDuration(musicPath)
    }

    init {
        player.setOnPlayStateChangedListener { state: Int ->
            SlyBridge.factory(
                MSPlayerStateChangedEvent(
                    state,
                    musicPath,
                    musicItem
                )
            )
        }
        player.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                SlyBridge.factory(MSPlayerPreparedEvent(musicPath, musicItem))
            }
        })
        player.setOnSeekCompletedListener(object : MediaPlayer.OnSeekCompleteListener {
            override fun onSeekComplete(mp: MediaPlayer?) {
                SlyBridge.factory(MSPlayerSeekCompletedEvent(musicPath, musicItem))
            }

        })
        player.setOnErrorListener(object : MediaPlayer.OnErrorListener {
            // Returning false reports that this listener has not handled the error.
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                SlyBridge.factory(MSPlayerErrorEvent(what, musicPath, musicItem))
                return false
            }
        })
    }
}
