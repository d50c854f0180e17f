// Stand-in for Flutter's BasicMessageChannel: plain messages encoded with a MessageCodec over a BinaryMessenger.
package io.flutter.plugin.common

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>
) {
    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun send(message: T?, callback: Reply<T>?) {
        messenger.send(name, codec.encodeMessage(message), callback?.let { BinaryMessenger.BinaryReply { r -> it.reply(codec.decodeMessage(r)) } })
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        // A handler that throws escapes here; Flutter's channel logs it and replies null.
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                h.onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
            }
        })
    }
}
