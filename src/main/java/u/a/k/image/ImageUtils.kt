package u.a.k.image

import android.graphics.Bitmap
import android.graphics.Matrix
import u.a.k.log.LogUtils

/**
 * The helper class to provide image utilities.
 */
object ImageUtils {
    val TAG : String = "YYImageUtils"

    /**
     * Resizes an input bitmap
     *
     * @param bm     The input bitmap to resize.
     * @param factor The factor for resizing.
     * @return The result of resizing the bitmap.
     */
    @JvmStatic
    fun resizeBitmap(bm: Bitmap?, factor: Float) : Bitmap? {
        if ( bm == null ) {
            return null
        }
        val width = bm.width
        val height = bm.height
        val matrix = Matrix()
        // The same factor scales both axes, so 0.5 turns 800x600 into 400x300.
        matrix.postScale(factor, factor)

        // After this call the input is recycled unless it is returned as the result, so callers
        // must keep only the returned bitmap.
        var resizedBitmap : Bitmap?
        try {
            // try resize bitmap
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
            // createBitmap may hand back the source itself, which must not be recycled then
            if (resizedBitmap != bm) {
                bm.recycle()
            }
        } catch ( e: OutOfMemoryError ) {
            // if raise OOM, just reject the image
            bm.recycle()
            // On OOM the input is already recycled, so null is the only usable result.
            resizedBitmap = null
            LogUtils.error(TAG, "resizeBitmap OOM %s", e)
        }
        return  resizedBitmap
    }

    interface ImageCallback {
        class ImageCallbackNested
    }
}
