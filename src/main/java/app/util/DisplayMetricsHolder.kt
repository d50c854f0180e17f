/*
 * Keeps a display density value in a private field, read once at first access.
 */
package app.util

import tv.athena.util.RuntimeInfo

object DisplayMetricsHolder{
    private val density = RuntimeInfo.b().resources.displayMetrics.density
}
