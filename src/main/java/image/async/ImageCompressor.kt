/*
 * Compresses an image off the main thread and answers Flutter with the encoded bytes, the
 * destination path, or null on any failure. Both entry points queue work on AsyncResult's shared
 * executor. The run methods unpack positional arguments from the MethodCall, look up an encoder in
 * ImageFormatRegistry, optionally read the EXIF orientation, adjust the size and rotation, and
 * call the format's encode. Each path through a run method ends in a reply, which posts the answer
 * to the main thread.
 */
package image.async

import android.content.Context
import app.logging.log
import app.Logger
import image.exif.ExifOrientation
import image.format.ImageFormatRegistry
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

internal class ImageCompressor(private val call: MethodCall, result: MethodChannel.Result) : AsyncResult(result) {

    fun compressToBytes(context: Context) {
        getExecutor().execute { runCompressToBytes(context) }
    }

    fun compressToFile(context: Context) {
        getExecutor().execute { runCompressToFile(context) }
    }

    private fun runCompressToBytes(context: Context) {
        // Positional arguments: srcPath, width, height, quality, rotate, autoCorrect, formatCode,
        // keepExif, inSampleSize, retries.
        val args = call.arguments as List<*>
        val srcPath = args[0] as String
        var width = args[1] as Int
        var height = args[2] as Int
        val quality = args[3] as Int
        var rotate = args[4] as Int
        val autoCorrect = args[5] as Boolean
        val formatCode = args[6] as Int
        val keepExif = args[7] as Boolean
        val inSampleSize = args[8] as Int
        val retries = args[9] as Int

        // An unknown formatCode ends the task with a null reply before the source file is read.
        val format = ImageFormatRegistry.find(formatCode)
        if (format == null) {
            log("No support format.")
            reply(null)
            return
        }

        // orientation stays 0 unless autoCorrect is set, so width, height and rotate are then left
        // unchanged.
        var orientation = 0
        if (autoCorrect) {
            // An unreadable source gets a null reply, as a failed encode does.
            val bytes = try { File(srcPath).readBytes() } catch (e: Exception) { reply(null); return }
            orientation = ExifOrientation.read(bytes)
        }
        // A quarter turn swaps the requested box: width 800 and height 600 with orientation 90
        // become width 600 and height 800, while 180 swaps nothing.
        if (orientation == 90 || orientation == 270) {
            val temp = height
            height = width
            width = temp
        }
        // The rotations add up, so rotate 90 with orientation 270 gives 360, and that sum is
        // passed to encode without being reduced.
        rotate += orientation

        // The whole encoded image is held in memory and returned as a single byte array.
        val buffer = ByteArrayOutputStream()

        try {
            format.encode(context, srcPath, buffer, width, height, quality, rotate, keepExif, inSampleSize, retries)

            reply(buffer.toByteArray())
        } catch (e: Exception) {
            // Stack traces are printed only when Logger is enabled; the caller sees only null.
            if (Logger.isEnabled()) {
                e.printStackTrace()
            }
            reply(null)
        } finally {
            // close has no effect on a ByteArrayOutputStream, so the toByteArray call above is
            // unaffected by it.
            buffer.close()
        }
    }

    private fun runCompressToFile(context: Context) {
        // The argument order differs from the bytes variant: dst sits at index 4 and moves rotate
        // through retries one place along, for eleven items in all.
        val args = call.arguments as List<*>
        val srcPath = args[0] as String
        var width = args[1] as Int
        var height = args[2] as Int
        val quality = args[3] as Int
        val dst = args[4] as String
        var rotate = args[5] as Int
        val autoCorrect = args[6] as Boolean
        // The EXIF orientation is read before the remaining arguments and the format lookup
        var orientation = 0
        if (autoCorrect) {
            // An unreadable source gets a null reply, as a failed encode does.
            val bytes = try { File(srcPath).readBytes() } catch (e: Exception) { reply(null); return }
            orientation = ExifOrientation.read(bytes)
        }
        val formatCode = args[7] as Int
        val keepExif = args[8] as Boolean
        val inSampleSize = args[9] as Int
        val retries = args[10] as Int

        val format = ImageFormatRegistry.find(formatCode)
        if (format == null) {
            log("No support format.")
            reply(null)
            return
        }

        if (orientation == 90 || orientation == 270) {
            val temp = height
            height = width
            width = temp
        }
        rotate += orientation

        // The stream is nullable so that finally closes it only if it was opened.
        var buffer: FileOutputStream? = null

        try {
            // FileOutputStream creates or truncates dst before encode writes to it.
            buffer = FileOutputStream(File(dst))

            format.encode(context, srcPath, buffer, width, height, quality, rotate, keepExif, inSampleSize, retries)
            // Success answers with the destination path string rather than the bytes.
            reply(dst)
        } catch (e: Exception) {
            if (Logger.isEnabled()) {
                e.printStackTrace()
            }
            reply(null)
        } finally {
            buffer?.close()
        }
    }
}
