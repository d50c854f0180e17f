package io.flutter.plugins

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Plays the Dart side for plugin tests: sends on [channel] and waits (running the main looper) for the reply. */
fun FlutterEngine.send(channel: String, message: ByteBuffer?): ByteBuffer? {
    val latch = CountDownLatch(1)
    var reply: ByteBuffer? = null
    dartExecutor.handleMessageFromDart(channel, message) { reply = it; latch.countDown() }
    val deadline = System.currentTimeMillis() + 20_000
    while (!latch.await(5, TimeUnit.MILLISECONDS)) {
        check(System.currentTimeMillis() < deadline) { "no reply on $channel" }
        shadowOf(Looper.getMainLooper()).idle()
    }
    return reply
}

/** A method call's result; null for notImplemented; an error reply throws FlutterException. */
fun FlutterEngine.invoke(channel: String, method: String, arguments: Any? = null): Any? =
    send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)))?.let {
        StandardMethodCodec.INSTANCE.decodeEnvelope(it)
    }

fun FlutterEngine.message(channel: String, message: Any?): Any? =
    StandardMessageCodec.INSTANCE.decodeMessage(send(channel, StandardMessageCodec.INSTANCE.encodeMessage(message)))
