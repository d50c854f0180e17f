/*
 * Converts dp to whole pixels by the system density, rounding to nearest.
 */
package base.core.util.screen

import android.content.res.Resources

object DimensUtils {
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
