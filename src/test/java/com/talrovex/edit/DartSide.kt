package com.talrovex.edit

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference

/**
 * Plays the Dart side over an engine's DartExecutor: sends method calls and messages to the app's channels and
 * decodes the replies; keeps the calls the app makes on Dart (answered with no reply, as when Dart has no handler).
 */
class DartSide(private val executor: DartExecutor, private val onCall: (String, MethodCall) -> Unit = { _, _ -> }) {
    val calls = mutableListOf<Pair<String, MethodCall>>()

    init {
        executor.toDart = { channel, message, reply ->
            val call = runCatching { StandardMethodCodec.INSTANCE.decodeMethodCall(message!!.duplicate()) }
                .getOrElse { MethodCall("message", StandardMessageCodec.INSTANCE.decodeMessage(message)) }
            calls += channel to call
            onCall(channel, call)
            reply.reply(null)
        }
    }

    /** Calls [method] on [channel]; waits (running the main looper) up to [timeoutMs] for the reply. */
    fun call(channel: String, method: String, arguments: Any? = null, timeoutMs: Long = 5000): Reply {
        val reply = await(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)), timeoutMs)
            ?: return Reply.None
        val envelope = reply.getOrNull() ?: return Reply.NotImplemented
        return try {
            Reply.Success(StandardMethodCodec.INSTANCE.decodeEnvelope(envelope))
        } catch (e: FlutterException) {
            Reply.Error(e.code, e.message, e.details)
        }
    }

    /** Sends a plain message (StandardMessageCodec, as pigeon channels use) and returns the decoded reply. */
    fun send(channel: String, message: Any?, timeoutMs: Long = 5000): Reply {
        val reply = await(channel, StandardMessageCodec.INSTANCE.encodeMessage(message), timeoutMs) ?: return Reply.None
        return Reply.Success(StandardMessageCodec.INSTANCE.decodeMessage(reply.getOrNull()))
    }

    private fun await(channel: String, message: ByteBuffer?, timeoutMs: Long): Result<ByteBuffer?>? {
        val result = AtomicReference<Result<ByteBuffer?>?>()
        executor.handleMessageFromDart(channel, message) { result.set(Result.success(it)) }
        val end = System.currentTimeMillis() + timeoutMs
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (result.get() == null) Thread.sleep(10)
        }
        return result.get()
    }

    sealed class Reply {
        data class Success(val value: Any?) : Reply()
        data class Error(val code: String, val message: String?, val details: Any?) : Reply()
        object NotImplemented : Reply()
        object None : Reply()
    }
}
