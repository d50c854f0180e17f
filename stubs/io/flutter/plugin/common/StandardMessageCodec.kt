// Stand-in for Flutter's StandardMessageCodec: a tagged binary encoding of null, booleans, numbers, strings,
// typed arrays, lists and maps.
package io.flutter.plugin.common

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer

class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ByteArrayOutputStream()
        writeValue(stream, message)
        return ByteBuffer.allocateDirect(stream.size()).put(stream.toByteArray()).apply { flip() }
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(java.nio.ByteOrder.BIG_ENDIAN)
        val value = readValue(message)
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    private fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Values are written big-endian, and every size is a fixed four-byte int with no alignment
        // padding; Flutter uses native byte order, variable-length sizes and padding, so these
        // bytes differ from its format.
        val out = DataOutputStream(stream)
        // Chars, any Collection and object arrays are accepted here, which Flutter's codec
        // rejects; float arrays throw.
        when (value) {
            null -> out.writeByte(NULL.toInt())
            true -> out.writeByte(TRUE.toInt())
            false -> out.writeByte(FALSE.toInt())
            is Int, is Short, is Byte -> { out.writeByte(INT.toInt()); out.writeInt((value as Number).toInt()) }
            is Long -> { out.writeByte(LONG.toInt()); out.writeLong(value) }
            is Float, is Double -> { out.writeByte(DOUBLE.toInt()); out.writeDouble((value as Number).toDouble()) }
            is String, is Char -> { out.writeByte(STRING.toInt()); writeBytes(out, value.toString().toByteArray()) }
            is ByteArray -> { out.writeByte(BYTES.toInt()); writeBytes(out, value) }
            is IntArray -> { out.writeByte(INTS.toInt()); out.writeInt(value.size); value.forEach(out::writeInt) }
            is LongArray -> { out.writeByte(LONGS.toInt()); out.writeInt(value.size); value.forEach(out::writeLong) }
            is DoubleArray -> { out.writeByte(DOUBLES.toInt()); out.writeInt(value.size); value.forEach(out::writeDouble) }
            is Collection<*> -> { out.writeByte(LIST.toInt()); out.writeInt(value.size); value.forEach { writeValue(stream, it) } }
            is Array<*> -> writeValue(stream, value.asList())
            is Map<*, *> -> {
                out.writeByte(MAP.toInt()); out.writeInt(value.size)
                value.forEach { (k, v) -> writeValue(stream, k); writeValue(stream, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value of type ${value.javaClass}")
        }
    }

    private fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return readValueOfType(buffer.get(), buffer)
    }

    private fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.int
        LONG -> buffer.long
        DOUBLE -> buffer.double
        STRING -> String(readBytes(buffer))
        BYTES -> readBytes(buffer)
        INTS -> IntArray(buffer.int) { buffer.int }
        LONGS -> LongArray(buffer.int) { buffer.long }
        DOUBLES -> DoubleArray(buffer.int) { buffer.double }
        LIST -> ArrayList<Any?>().apply { repeat(buffer.int) { add(readValue(buffer)) } }
        MAP -> HashMap<Any?, Any?>().apply { repeat(buffer.int) { put(readValue(buffer), readValue(buffer)) } }
        else -> throw IllegalArgumentException("Message corrupted: type $type")
    }

    private fun writeBytes(out: DataOutputStream, bytes: ByteArray) {
        out.writeInt(bytes.size)
        out.write(bytes)
    }

    private fun readBytes(buffer: ByteBuffer): ByteArray = ByteArray(buffer.int).also { buffer.get(it) }

    /**
     * Flutter also has big-integer and float-array tags, so its numbers from DOUBLE on differ.
     */
    companion object {
        @JvmField val INSTANCE = StandardMessageCodec()
        private const val NULL: Byte = 0
        private const val TRUE: Byte = 1
        private const val FALSE: Byte = 2
        private const val INT: Byte = 3
        private const val LONG: Byte = 4
        private const val DOUBLE: Byte = 5
        private const val STRING: Byte = 6
        private const val BYTES: Byte = 7
        private const val INTS: Byte = 8
        private const val LONGS: Byte = 9
        private const val DOUBLES: Byte = 10
        private const val LIST: Byte = 11
        private const val MAP: Byte = 12
    }
}
