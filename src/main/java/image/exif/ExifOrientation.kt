package image.exif

import android.media.ExifInterface
import java.io.ByteArrayInputStream

object ExifOrientation {
    /** The clockwise rotation in degrees that the image's EXIF orientation asks for; 0 without one. */
    fun read(bytes: ByteArray): Int {
        return try {
            when (ExifInterface(ByteArrayInputStream(bytes)).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }
}
