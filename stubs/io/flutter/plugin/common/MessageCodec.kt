// Stand-in for Flutter's MessageCodec (values into bytes for the messenger and back) and the FlutterException an error
// reply decodes to.
package io.flutter.plugin.common

import java.nio.ByteBuffer

interface MessageCodec<T> {
    fun encodeMessage(message: T?): ByteBuffer?

    fun decodeMessage(message: ByteBuffer?): T?
}

class FlutterException(val code: String, message: String?, val details: Any?) : RuntimeException(message)
