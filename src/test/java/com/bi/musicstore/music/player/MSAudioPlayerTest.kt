/*
 * Drives the audio player singleton through play, seek, stop and a play with a null path under
 * Robolectric, and records every player event from the bus as a short string. setUp registers
 * media info for the path and subscribes before any call. tearDown unsubscribes and destroys the
 * player, so each test starts with a new player. The test idles the main looper after play and
 * after seek, because events reach the subscriber through handlerMessage, and the final assertion
 * checks the whole ordered log.
 */
package com.bi.musicstore.music.player

import android.net.Uri
import android.os.Looper
import android.os.Message
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI.PlayState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import sly.bridge.EventBus
import tv.athena.util.RuntimeInfo

@RunWith(RobolectricTestRunner::class)
class MSAudioPlayerTest {
    /**
     * Ordered log that the last assertion compares as a whole, with one entry per event handled.
     */
    private val events = mutableListOf<String>()
    private val subscriber = object : EventBus.Subscriber {
        // Subscribes to the four player event classes, each with the same Subscription arguments.
        override fun messages() = arrayListOf(
            MSPlayerStateChangedEvent::class.java, MSPlayerPreparedEvent::class.java,
            MSPlayerSeekCompletedEvent::class.java, MSPlayerErrorEvent::class.java
        ).mapTo(ArrayList()) { EventBus.Subscription(it, false, true, 0) }

        override fun handlerMessage(msg: Message?) {
            // Any payload that is not one of the four classes logs "?", so an unexpected message
            // makes the list comparison fail instead of being dropped.
            events.add(when (val e = msg?.obj) {
                is MSPlayerStateChangedEvent -> "state ${e.state} ${e.musicItem?.name}"
                is MSPlayerPreparedEvent -> "prepared ${e.musicPath}"
                is MSPlayerSeekCompletedEvent -> "seek ${e.musicItem?.name}"
                is MSPlayerErrorEvent -> "error ${e.code}"
                else -> "?"
            })
        }
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        RuntimeInfo.app(app)
        // Robolectric's ShadowMediaPlayer prepares only data sources registered here.
        // MediaInfo(5000, 0) gives a 5000 ms duration with no preparation delay, and the duration
        // assertion reads back the 5000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("/music/a.mp3")), ShadowMediaPlayer.MediaInfo(5000, 0))
        EventBus.addSubscriptions(subscriber)
    }

    @After
    fun tearDown() {
        EventBus.removeSubscriptions(subscriber)
        // Resets the singleton, so state from this test does not reach the next one.
        MSAudioPlayer.destroy()
    }

    @Test
    fun playsSeeksAndStopsWithEvents() {
        val item = MusicItem().apply { name = "a" }
        MSAudioPlayer.play("/music/a.mp3", item)
        // Runs queued main-looper messages, so the prepare and start callbacks reach the player
        // and the subscriber before the asserts.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(PlayState.PLAY, item.playState)
        assertEquals(MSPlayerImpl.STATE_PLAYING, MSAudioPlayer.playState)
        assertEquals(5000, MSAudioPlayer.duration)

        MSAudioPlayer.seekTo(1000)
        shadowOf(Looper.getMainLooper()).idle()
        // Stopping a path that is not playing changes nothing: the log gets no entry for it.
        MSAudioPlayer.stopMusicByPath("/music/other.mp3")
        MSAudioPlayer.stopMusicByPath("/music/a.mp3")
        assertEquals(PlayState.STOP, item.playState)
        // A stopped player reports -1 for its duration.
        assertEquals(-1, MSAudioPlayer.duration)

        // A null path logs only an error with code -93 and no state change.
        MSAudioPlayer.play(null, item)
        assertEquals(
            listOf("state 1 a", "state 2 a", "prepared /music/a.mp3", "seek a", "state 3 a", "error -93"),
            events
        )
    }
}
