/*
 * Reads device, locale and installed-app facts from Android's Build constants, the context's
 * resource configuration and the package manager, and returns each one as a string or null. The
 * methods are stateless and independent of one another. The locale and package lookups catch
 * exceptions, print the stack trace and fall back to null, an empty string or "0" instead of
 * throwing. Getting the device id is handed off to DeviceIdProvider.
 */
package app.device

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.device.id.DeviceIdProvider

object DeviceInfo {

    /**
     * 获取手机型号
     *
     * @return 手机型号字符串
     */
    fun getPhoneModel(): String {
        return Build.MODEL
    }

    /**
     * 获取设备的唯一标识
     *
     * @return 返回获取到的设备唯一标识
     */
    fun getDeviceId(context: Context): String? {
        return DeviceIdProvider.getDeviceId(context)
    }

    fun getSysLanguage(context: Context): String? {
        try {
            @Suppress("DEPRECATION")
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the configuration holds a locale list, and index 0 is the user's
                // first-preference locale. Older versions only expose the single deprecated locale
                // field.
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            // This is the ISO language code, for example "zh" for a Chinese locale. getSysCountry
            // reads the region part of the same locale.
            return locale.language
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * 获取手机系统sdk版本
     *
     * @return 手机系统sdk版本
     */
    fun getSysVersionCode(): String {
        return "${Build.VERSION.SDK_INT}"
    }

    fun getSysCountry(context: Context): String? {
        return try {
            @Suppress("DEPRECATION")
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.resources.configuration.locales[0]
            } else {
                context.resources.configuration.locale
            }
            // This is empty when the locale carries no region.
            locale.country
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 获取app名称
     *
     * @return app名称
     */
    fun getAppName(context: Context): String {
        var result = ""
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager?.getPackageInfo(context.packageName, 0)
            // Returns "" early when the package info, the application info or the label resource
            // id is missing.
            val labelRes: Int = packageInfo?.applicationInfo?.labelRes ?: return result
            result = context.resources.getString(labelRes)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * 获取app versionName versionCode
     *
     * @return versionName
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            // A null versionName becomes "". Only NameNotFoundException is caught here, unlike the
            // other package lookups.
            versionName = packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }


    /**
     * 获取app versionName versionCode
     *
     * @return versionCode
     */
    fun getAppVersionCode(context: Context): String {
        // This stays 0 if the lookup fails, so the caller then gets "0".
        var versionCode: Long = 0
//        获取软件版本号，对应AndroidManifest.xml下android:versionCode
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionCode = packageInfo.versionCode.toLong()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0
                )
                versionCode = packageInfo.longVersionCode
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return "$versionCode"
    }
}
