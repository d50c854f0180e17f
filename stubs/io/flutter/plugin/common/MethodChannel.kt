// Stand-in for Flutter's MethodChannel: method calls encoded with the StandardMethodCodec and passed through a BinaryMessenger.
package io.flutter.plugin.common

import android.util.Log
import java.nio.ByteBuffer

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * Always the standard codec; Flutter's channel also takes another codec as an argument.
     */
    private val codec = StandardMethodCodec.INSTANCE

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** Sends a call to the Dart side; its reply is not awaited. */
    fun invokeMethod(method: String, arguments: Any?) {
        messenger.send(name, codec.encodeMethodCall(MethodCall(method, arguments)), null)
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val call = codec.decodeMethodCall(message!!)
                try {
                    h.onMethodCall(call, object : Result {
                        override fun success(result: Any?) = reply.reply(codec.encodeSuccessEnvelope(result))
                        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
                        override fun notImplemented() = reply.reply(null as ByteBuffer?)
                    })
                } catch (e: RuntimeException) {
                    Log.e("MethodChannel", "$name: handler of ${call.method} threw", e)
                    // The stack trace goes in the error details here; Flutter sends null details
                    // with the trace in a separate field.
                    reply.reply(codec.encodeErrorEnvelope("error", e.message, Log.getStackTraceString(e)))
                }
            }
        })
    }
}
