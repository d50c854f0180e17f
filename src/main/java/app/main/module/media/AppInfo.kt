/*
 * Reads the version data of the app's own package from PackageManager on each call, and returns
 * the id kept by DeviceIdProvider.
 */
package app.main.module.media

import android.content.pm.PackageInfo
import app.device.id.DeviceIdProvider
import com.dralavo.commonutil.system.RuntimeContext

/**
 * Version and device id of the running app.
 */
object AppInfo {
    @JvmStatic
    fun getVersionCode(): Int = packageInfo().versionCode

    @JvmStatic
    fun getVersionName(): String? = packageInfo().versionName

    @JvmStatic
    fun getDeviceId(): String = DeviceIdProvider.getDeviceId(RuntimeContext.getContext())

    private fun packageInfo(): PackageInfo {
        val context = RuntimeContext.getContext()
        // Flags 0 asks for no extra package details.
        return context.packageManager.getPackageInfo(context.packageName, 0)
    }
}
