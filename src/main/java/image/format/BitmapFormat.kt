package image.format

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream

/** Encodes an image file into one Bitmap.CompressFormat. */
class BitmapFormat(private val format: Bitmap.CompressFormat) {

    /**
     * Decodes [path] (subsampled by [inSampleSize], doubled on each of up to [retries] out-of-memory retries),
     * scales it down until one side meets [minWidth] x [minHeight], turns it by [rotate] degrees and writes it to
     * [out]. With [keepExif] a JPEG keeps the source's EXIF block.
     */
    fun encode(context: Context, path: String, out: OutputStream, minWidth: Int, minHeight: Int, quality: Int,
               rotate: Int, keepExif: Boolean, inSampleSize: Int, retries: Int) {
        val options = BitmapFactory.Options().apply { this.inSampleSize = inSampleSize.coerceAtLeast(1) }
        var attempt = 0
        while (true) {
            try {
                val src = BitmapFactory.decodeFile(path, options) ?: throw IOException("cannot decode $path")
                val ratio = minOf(src.width.toFloat() / minWidth, src.height.toFloat() / minHeight).coerceAtLeast(1f)
                val matrix = Matrix().apply {
                    postScale(1 / ratio, 1 / ratio)
                    postRotate((rotate % 360).toFloat())
                }
                val bitmap = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
                val encoded = ByteArrayOutputStream()
                bitmap.compress(format, quality, encoded)
                val exif = if (keepExif && format == Bitmap.CompressFormat.JPEG) exifSegment(File(path).readBytes()) else null
                writeWithExif(encoded.toByteArray(), exif, out)
                return
            } catch (e: OutOfMemoryError) {
                if (attempt++ >= retries) throw e
                options.inSampleSize *= 2
            }
        }
    }

    /** The APP1 "Exif" segment (marker included) of a JPEG, or null. */
    private fun exifSegment(jpeg: ByteArray): ByteArray? {
        var i = 2
        while (i + 4 <= jpeg.size && jpeg[i] == 0xFF.toByte()) {
            val marker = jpeg[i + 1].toInt() and 0xFF
            val length = ((jpeg[i + 2].toInt() and 0xFF) shl 8) or (jpeg[i + 3].toInt() and 0xFF)
            if (marker == 0xE1 && String(jpeg, i + 4, minOf(4, jpeg.size - i - 4), Charsets.ISO_8859_1) == "Exif") {
                return jpeg.copyOfRange(i, minOf(jpeg.size, i + 2 + length))
            }
            if (marker == 0xDA) break
            i += 2 + length
        }
        return null
    }

    private fun writeWithExif(jpeg: ByteArray, exif: ByteArray?, out: OutputStream) {
        if (exif == null) return out.write(jpeg)
        out.write(jpeg, 0, 2)
        out.write(exif)
        out.write(jpeg, 2, jpeg.size - 2)
    }
}
