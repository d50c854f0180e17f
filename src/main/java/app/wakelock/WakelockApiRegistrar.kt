package app.wakelock

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

/**
 * Puts a WakelockApi on its two pigeon channels, or takes it off for null. Replies are {"result": ...}, or
 * {"error": {message, code, details}} when the api throws.
 */
object WakelockApiRegistrar {

    fun setup(messenger: BinaryMessenger, api: Messages.WakelockApi?) {
        channel(messenger, "toggle", api?.let { { message: Any? -> it.setEnabled(Messages.WakelockMessage.fromMap(message as Map<*, *>)); null } })
        channel(messenger, "isEnabled", api?.let { { _: Any? -> it.isEnabled().toMap() } })
    }

    private fun channel(messenger: BinaryMessenger, name: String, handler: ((Any?) -> Any?)?) {
        val channel = BasicMessageChannel<Any?>(messenger, "dev.flutter.pigeon.WakelockApi.$name", StandardMessageCodec.INSTANCE)
        if (handler == null) return channel.setMessageHandler(null)
        channel.setMessageHandler { message, reply ->
            val wrapped = try {
                mapOf("result" to handler(message))
            } catch (e: Exception) {
                mapOf("error" to mapOf("message" to e.toString(), "code" to e.javaClass.simpleName, "details" to null))
            }
            reply.reply(wrapped)
        }
    }
}
