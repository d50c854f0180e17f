/*
 * Connects the event bus to a MusicFeaturedAdapter. messages declares the four event types wanted,
 * and handlerMessage picks the adapter handler by the runtime type of the message payload. The
 * adapter is reached through a weak reference, so the subscription does not keep it alive.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import java.util.ArrayList
import sly.bridge.EventBus

/** Routes bus messages to the adapter, held weakly, on the main thread. */
class `MusicFeaturedAdapter$$SlyBinder`(
        adapter: MusicFeaturedAdapter,
        private val messageDispatcher: EventBus
) : EventBus.Subscriber {
    private val target = WeakReference<MusicFeaturedAdapter>(adapter)

    override fun handlerMessage(message: Message?) {
        // Once the adapter has been collected, every message is dropped.
        val t = target.get() ?: return
        // A null message, a null payload or a payload of any other type matches no branch and is
        // ignored.
        when (val event = message?.obj) {
            is MSDownloadStateChangedEvent -> t.onMSDownloadStateChangedEvent(event)
            is MSPlayerPreparedEvent -> t.onMSPlayerPreparedEvent(event)
            is MSPlayerStateChangedEvent -> t.onMSPlayerStateChangedEvent(event)
            is MSPlayerErrorEvent -> t.onMSPlayerErrorEvent(event)
        }
    }

    override fun messages(): ArrayList<EventBus.Subscription> = arrayListOf(
        EventBus.Subscription(MSDownloadStateChangedEvent::class.java, true, false, 0L),
        EventBus.Subscription(MSPlayerPreparedEvent::class.java, true, false, 0L),
        EventBus.Subscription(MSPlayerStateChangedEvent::class.java, true, false, 0L),
        EventBus.Subscription(MSPlayerErrorEvent::class.java, true, false, 0L))
}
