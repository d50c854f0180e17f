// Stand-in for Flutter's message codec types: turn values into bytes for the messenger and back.
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}

interface MethodCodec {
    fun encodeMethodCall(methodCall: MethodCall): ByteBuffer

    fun decodeMethodCall(methodCall: ByteBuffer): MethodCall

    fun encodeSuccessEnvelope(result: Any?): ByteBuffer

    fun encodeErrorEnvelope(errorCode: String, errorMessage: String?, errorDetails: Any?): ByteBuffer

    /** Returns the result of a success envelope; throws [FlutterException] for an error envelope. */
    fun decodeEnvelope(envelope: ByteBuffer): Any?
}

class FlutterException(val code: String, message: String?, val details: Any?) : RuntimeException(message)
