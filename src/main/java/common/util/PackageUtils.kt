/*
 * Checks whether a package is installed by asking the app context's PackageManager for its info.
 */
package common.util

import android.content.pm.PackageManager
import tv.athena.util.RuntimeInfo

object PackageUtils {
    /** Whether the package is installed; flags go to PackageManager.getPackageInfo. */
    @JvmStatic
    fun isInstalled(packageName: String, flags: Int): Boolean {
        return try {
            RuntimeInfo.sAppContext.packageManager.getPackageInfo(packageName, flags)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
