package u.a.k.image

import android.graphics.Bitmap

/**
 * ImageConfigs base configurations of images.
 */
class ImageConfigs {
    class BitmapConfigHolder(bitmapConfig: Bitmap.Config) {
        // Holders for the common bitmap configurations
        companion object {
            /**
             * One holder per configuration is created when the companion is first initialized.
             */
            private val RGB565 = BitmapConfigHolder(Bitmap.Config.RGB_565)
            private val ARGB8888 = BitmapConfigHolder(Bitmap.Config.ARGB_8888)
        }
    }
}
