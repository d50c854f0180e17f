/*
 * Robolectric tests that drive the image compression plugin over its method channel through
 * DartSide, passing positional argument lists, and check the bytes or files it returns. source()
 * writes a 200x100 red JPEG to a temp file and tags it with EXIF orientation 6, so the stored and
 * displayed shapes differ. Replies are compared as DartSide.Reply values. An unreadable source, or
 * the one request that writes no file, comes back as Success(null) rather than as an error.
 */
package com.example.flutterimagecompress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.ExifInterface
import io.flutter.embedding.engine.FlutterEngine
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FlutterImageCompressPluginTest {
    /**
     * A new engine is created for each test instance, and DartSide installs its handler for calls
     * toward Dart on that engine's executor.
     */
    private val dart = DartSide(FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor)

    private fun source(): File {
        val file = File.createTempFile("src", ".jpg")
        val bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // Orientation 6 is the EXIF value for a 90° clockwise turn, so a reader that follows the
        // tag sees the image as 100x200.
        ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6") }.saveAttributes()
        return file
    }

    @Test
    fun compressesToBytesTurnedByExifOrientation() {
        // The expected 50x100 result keeps the 1:2 shape of the turned image, showing that the
        // orientation tag was applied before scaling.
        val args = listOf(source().path, 50, 50, 90, 0, true, 0, false, 1, 0)
        val bytes = (dart.call("flutter_image_compress", "compressWithFile", args) as Reply.Success).value as ByteArray
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(50 to 100, image.width to image.height)
    }

    @Test
    fun compressesToFileInTheRequestedFormat() {
        val dst = File.createTempFile("dst", ".png").path
        // The file form takes a longer list, with the destination path in fifth place.
        val args = listOf(source().path, 100, 100, 90, dst, 0, false, 1, false, 1, 0)
        assertEquals(Reply.Success(dst), dart.call("flutter_image_compress", "compressWithFileAndGetFile", args))
        // The first two bytes match the start of the PNG signature, so the output is PNG although
        // the source was JPEG.
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte()), File(dst).readBytes().copyOf(2))
        // The width stays 200, the stored width of the source, for this request.
        assertEquals(200, BitmapFactory.decodeFile(dst).width)

        // The same request with only the format argument changed answers Success(null) instead of
        // the path.
        val heic = listOf(source().path, 100, 100, 90, dst, 0, false, 2, false, 1, 0)
        assertEquals(Reply.Success(null), dart.call("flutter_image_compress", "compressWithFileAndGetFile", heic))
    }
    @Test
    fun unreadableSourceWithAutoCorrectGetsANullReply() {
        // A path in the cache directory that the test never creates.
        val missing = File(RuntimeEnvironment.getApplication().cacheDir, "none.jpg").path
        // With a missing source, both the bytes form and the file form reply with Success(null).
        assertEquals(Reply.Success(null), dart.call("flutter_image_compress", "compressWithFile", listOf(missing, 50, 50, 90, 0, true, 0, false, 1, 0)))
        val toFile = listOf(missing, 50, 50, 90, "$missing.png", 0, true, 1, false, 1, 0)
        assertEquals(Reply.Success(null), dart.call("flutter_image_compress", "compressWithFileAndGetFile", toFile))
    }
}
