package image.format

import android.graphics.Bitmap

/** The output formats by the plugin's format code: 0 JPEG, 1 PNG, 3 WEBP (2, HEIC, is not supported). */
object ImageFormatRegistry {
    @Suppress("DEPRECATION")
    private val formats = mapOf(
        0 to BitmapFormat(Bitmap.CompressFormat.JPEG),
        1 to BitmapFormat(Bitmap.CompressFormat.PNG),
        3 to BitmapFormat(Bitmap.CompressFormat.WEBP),
    )

    fun find(code: Int): BitmapFormat? = formats[code]
}
