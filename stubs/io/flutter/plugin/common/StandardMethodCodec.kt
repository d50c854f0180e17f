// Stand-in for Flutter's StandardMethodCodec: method calls and reply envelopes over a StandardMessageCodec.
package io.flutter.plugin.common

import java.nio.ByteBuffer

class StandardMethodCodec(private val messageCodec: StandardMessageCodec) {
    /**
     * Sends method and arguments as one two-item list, unlike Flutter, which writes them as two
     * values in a row, so the bytes differ.
     */
    fun encodeMethodCall(methodCall: MethodCall): ByteBuffer =
        messageCodec.encodeMessage(listOf(methodCall.method, methodCall.arguments))!!

    fun decodeMethodCall(methodCall: ByteBuffer): MethodCall {
        val parts = messageCodec.decodeMessage(methodCall) as? List<*>
        val method = parts?.getOrNull(0) as? String ?: throw IllegalArgumentException("Method call corrupted")
        return MethodCall(method, parts[1])
    }

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer = messageCodec.encodeMessage(listOf(0, result))!!

    fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?): ByteBuffer =
        messageCodec.encodeMessage(listOf(1, errorCode, errorMessage, errorDetails))!!

    /** Returns the result of a success envelope; throws [FlutterException] for an error envelope. */
    fun decodeEnvelope(envelope: ByteBuffer): Any? {
        val parts = messageCodec.decodeMessage(envelope) as? List<*> ?: throw IllegalArgumentException("Envelope corrupted")
        if (parts[0] == 0) return parts[1]
        throw FlutterException(parts[1] as String, parts[2] as String?, parts[3])
    }

    companion object {
        @JvmField val INSTANCE = StandardMethodCodec(StandardMessageCodec.INSTANCE)
    }
}
