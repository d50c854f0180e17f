// Stand-in for Flutter's DartExecutor, the engine's BinaryMessenger. There is no Dart VM: whoever plays the Dart
// side (the start command, tests) sends into the platform handlers with handleMessageFromDart and receives what
// the app sends to Dart through toDart. Messages stay encoded on the way.
package io.flutter.embedding.engine.dart

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer

class DartExecutor : BinaryMessenger {
    private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()

    /** The Dart side's receiver; without one, messages to Dart are answered with no reply (null). */
    var toDart: ((channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) -> Unit)? = null

    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        Log.i("DartExecutor", "executing ${entrypoint.dartEntrypointFunctionName}")
    }

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        val reply = BinaryMessenger.BinaryReply { callback?.reply(it?.duplicate()?.rewind() as ByteBuffer?) }
        toDart?.invoke(channel, message?.duplicate()?.rewind() as ByteBuffer?, reply) ?: reply.reply(null)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Delivers a message from the Dart side to the platform handler of [channel]; no handler replies null. */
    fun handleMessageFromDart(channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val handler = handlers[channel] ?: return reply.reply(null)
        handler.onMessage(message?.duplicate()?.rewind() as ByteBuffer?) { reply.reply(it?.duplicate()?.rewind() as ByteBuffer?) }
    }

    class DartEntrypoint(val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault() = DartEntrypoint("main")
        }
    }
}
