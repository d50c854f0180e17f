package base.core.util.screen

import android.content.res.Resources

object ScreenUtils {
    /** Width the clip dialog's waveform shows at once: the screen width less a 16dp margin on each side. */
    fun onePageWidth(): Int = Resources.getSystem().displayMetrics.widthPixels - 2 * DimensUtils.dpToPx(16f)
}
