/*
 * Delivers player events to a LocalMusicUploadAdapter: messages() lists the state-change and error
 * event classes, and handlerMessage() tests the payload of each incoming message against them in
 * that order, invoking the adapter's matching handler. A weak reference holds the adapter, so the
 * subscription does not keep it in memory.
 */
package com.bi.musicstore.music.ui.adapter

import android.os.Message
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import java.lang.ref.WeakReference
import java.util.ArrayList
import sly.bridge.EventBus

class `LocalMusicUploadAdapter$$SlyBinder`(
        adapter: LocalMusicUploadAdapter,
        private val messageDispatcher: EventBus
) : EventBus.Subscriber {
    private val target = WeakReference<LocalMusicUploadAdapter>(adapter)

    override fun handlerMessage(message: Message?) {
        // If the adapter is already collected, handlerMessage returns before looking at the
        // message.
        val t = target.get() ?: return

        message?.obj?.let {
            if (it is MSPlayerStateChangedEvent) {
                t.onMSPlayerStateChangedEvent(it)
            }
        }
        message?.obj?.let {
            if (it is MSPlayerErrorEvent) {
                t.onMSPlayerErrorEvent(it)
            }
        }
    }

    override fun messages(): ArrayList<EventBus.Subscription> {
        val subscriptions = ArrayList<EventBus.Subscription>()
        subscriptions.add(EventBus.Subscription(MSPlayerStateChangedEvent::class.java, true, false, 0L))
        subscriptions.add(EventBus.Subscription(MSPlayerErrorEvent::class.java, true, false, 0L))
        return subscriptions
    }
}
