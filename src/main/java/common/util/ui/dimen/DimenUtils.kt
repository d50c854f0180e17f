/*
 * Converts dp to whole pixels with the system display density.
 */
package common.util.ui.dimen

import android.content.res.Resources

object DimenUtils {
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
