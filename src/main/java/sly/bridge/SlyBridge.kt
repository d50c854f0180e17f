package sly.bridge

class SlyBridge {
    companion object Factory {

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
