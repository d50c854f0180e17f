/*
 * Wraps one reusable MediaPlayer: play resets it, sets the source and prepares it asynchronously,
 * and the prepared callback starts playback. Every assignment to playState goes to the state
 * listener. The other listeners are read only when MediaPlayer's callbacks fire, so they may be
 * set before or after play. getDuration works apart from the player.
 */
package com.bi.musicstore.music.player

import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri

/** One MediaPlayer, prepared asynchronously and started once prepared; reports its state changes. */
class MSPlayerImpl(private val context: Context) {
    private var mediaPlayer: MediaPlayer? = null
    /**
     * True only from the prepared callback until the next reset, stop, destroy or error; it guards
     * seekTo and duration.
     */
    private var prepared = false
    private var stateListener: ((Int) -> Unit)? = null
    private var preparedListener: MediaPlayer.OnPreparedListener? = null
    private var seekListener: MediaPlayer.OnSeekCompleteListener? = null
    private var errorListener: MediaPlayer.OnErrorListener? = null

    var playState = STATE_IDLE
        /**
         * Every assignment notifies the listener, even when the value is unchanged.
         */
        private set(value) {
            field = value
            stateListener?.invoke(value)
        }

    /** Duration in ms of what is playing, null before it is prepared. */
    val duration: Int?
        get() = mediaPlayer?.takeIf { prepared }?.duration

    fun setOnPlayStateChangedListener(listener: (Int) -> Unit) {
        stateListener = listener
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        preparedListener = listener
    }

    fun setOnSeekCompletedListener(listener: MediaPlayer.OnSeekCompleteListener) {
        seekListener = listener
    }

    fun setOnErrorListener(listener: MediaPlayer.OnErrorListener) {
        errorListener = listener
    }

    fun play(uri: Uri) {
        val mp = mediaPlayer ?: MediaPlayer().also { mediaPlayer = it }
        // reset puts a reused player back in the idle state, the only state where setDataSource is
        // allowed.
        mp.reset()
        prepared = false
        mp.setOnPreparedListener {
            prepared = true
            it.start()
            playState = STATE_PLAYING
            preparedListener?.onPrepared(it)
        }
        mp.setOnSeekCompleteListener { seekListener?.onSeekComplete(it) }
        mp.setOnCompletionListener { playState = STATE_COMPLETED }
        mp.setOnErrorListener { p, what, extra ->
            prepared = false
            playState = STATE_ERROR
            // Without an error listener this returns false, and MediaPlayer then calls the
            // completion listener, so playState goes to ERROR and then COMPLETED.
            errorListener?.onError(p, what, extra) ?: false
        }
        // If setDataSource throws, the exception reaches the caller and playState keeps its
        // previous value.
        mp.setDataSource(context, uri)
        mp.prepareAsync()
        playState = STATE_PREPARING
    }

    fun seekTo(position: Int) {
        if (prepared) mediaPlayer?.seekTo(position)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        mediaPlayer?.setVolume(leftVolume, rightVolume)
    }

    fun stop() {
        // Uses reset rather than MediaPlayer.stop, so the next play can reuse the same player.
        mediaPlayer?.reset()
        prepared = false
        playState = STATE_STOPPED
    }

    fun destroy() {
        mediaPlayer?.release()
        // Nulling it makes a later play build a new MediaPlayer.
        mediaPlayer = null
        prepared = false
        playState = STATE_IDLE
    }

    /** Duration in ms of the file at [musicPath], -1 when it can't be read. */
    fun getDuration(musicPath: String): Int {
        // Uses its own retriever; missing or non-numeric duration metadata also gives -1.
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(musicPath)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: -1
        } catch (e: Exception) {
            -1
        } finally {
            retriever.release()
        }
    }

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        const val STATE_PLAYING = 2
        const val STATE_STOPPED = 3
        const val STATE_COMPLETED = 4
    }
}
