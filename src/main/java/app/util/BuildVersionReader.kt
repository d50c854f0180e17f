/*
 * Reads the integer "SvnBuildVersion" entry from the application's manifest meta-data, returning 0
 * when the context is null, the key is absent or any lookup step throws.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

object BuildVersionReader {
    fun getSvnBuildVersion(context: Context?): Int {
        return try {
            val ai = context?.packageManager?.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                ?: return 0
            val bundle = ai.metaData
            bundle.getInt("SvnBuildVersion")
        } catch (e: Exception) {
            Log.e("", e.toString())
            0
        }
    }
}
