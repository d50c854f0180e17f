// Stand-in for Flutter's MethodChannel: method calls encoded with a MethodCodec and passed through a BinaryMessenger.
package io.flutter.plugin.common

import android.util.Log
import java.nio.ByteBuffer

class MethodChannel @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec = StandardMethodCodec.INSTANCE
) {
    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /** Sends a call to the Dart side; its reply (or none) comes back through [callback]. */
    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, codec.encodeMethodCall(MethodCall(method, arguments)), callback?.let {
            BinaryMessenger.BinaryReply { reply ->
                if (reply == null) it.notImplemented()
                else try {
                    it.success(codec.decodeEnvelope(reply))
                } catch (e: FlutterException) {
                    it.error(e.code, e.message, e.details)
                }
            }
        })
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
                    Log.e("MethodChannel#$name", "Failed to handle method call", e)
                    reply.reply(codec.encodeErrorEnvelope("error", e.message, Log.getStackTraceString(e)))
                }
            }
        })
    }
}
