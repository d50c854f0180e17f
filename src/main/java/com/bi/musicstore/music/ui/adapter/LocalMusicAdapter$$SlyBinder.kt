/*
 * Routes bus messages to a LocalMusicAdapter: messages() declares the two player event types it
 * wants, and handlerMessage() checks the message payload against each type and calls the matching
 * adapter handler. The adapter is held only weakly, so the binder does not keep it alive.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import java.util.ArrayList
import sly.bridge.EventBus

class `LocalMusicAdapter$$SlyBinder`(
        adapter: LocalMusicAdapter,
        private val messageDispatcher: EventBus
) : EventBus.Subscriber {
    private val target = WeakReference<LocalMusicAdapter>(adapter)

    override fun handlerMessage(message: Message?) {
        // Once the adapter has been garbage collected, the message is dropped without any call.
        val t = target.get() ?: return

        message?.obj?.let {
            if (it is MSPlayerErrorEvent) {
                t.onMSPlayerErrorEvent(it)
            }
        }
        message?.obj?.let {
            if (it is MSPlayerStateChangedEvent) {
                t.onMSPlayerStateChangedEvent(it)
            }
        }
    }

    override fun messages(): ArrayList<EventBus.Subscription> {
        val subscriptions = ArrayList<EventBus.Subscription>()
        subscriptions.add(EventBus.Subscription(MSPlayerErrorEvent::class.java, true, false, 0L))
        subscriptions.add(EventBus.Subscription(MSPlayerStateChangedEvent::class.java, true, false, 0L))
        return subscriptions
    }
}
