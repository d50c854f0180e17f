/*
 * Forwards posting, subscribing and unsubscribing to EventBus. subscribe and register are aliases,
 * as are unsubscribe and unregister.
 */
package sly.bridge

class SlyBridge {
    companion object Factory {
        val factory: Factory get() = this

        /**
         * Makes the companion callable, so SlyBridge.factory(event) posts the event.
         */
        operator fun invoke(message: BridgeEvent) = post(message)

        fun subscribe(observer: Any) = register(observer)

        fun unsubscribe(observer: Any) = unregister(observer)

        /**
         * 发送消息
         */
        fun post(message: BridgeEvent) {
            EventBus.post(message)
        }

        /**
         * 注册需要接收消息的集合
         */
        fun register(observer: Any): Boolean {
            return EventBus.register(observer)
        }

        /**
         * 注销需要已经注册的接收消息的集合
         */
        fun unregister(observer: Any): Boolean {
            return EventBus.unregister(observer)
        }

    }
}
