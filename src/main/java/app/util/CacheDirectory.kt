/*
 * Chooses a directory for cached files. Above API level P it always returns the app's external
 * cache directory. On older levels it starts from the internal cache and switches to an external
 * one only when storage is mounted, write permission is granted and a writable directory can be
 * found or created. The helper methods serve that fallback and can also be called alone.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import java.io.File

object CacheDirectory {
    fun getCacheDir(context: Context): File {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            return context.externalCacheDir!!
        }
        var cacheDir = context.cacheDir
        // Both checks must pass; a null from getExternalCacheDir keeps the internal cache as the
        // result.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && hasStoragePermission(context)) {
            getExternalCacheDir(context)?.let {
                cacheDir = it
            }
        }
        return cacheDir
    }

    /**
     * 获取外部存储的缓存目录
     */
    fun getExternalCacheDir(context: Context): File? {
        // The platform directory is returned only when it exists and is writable; otherwise the
        // path is built by hand below.
        context.externalCacheDir?.let {
            if(it.canWrite())
                return context.externalCacheDir
        }
        //<sdcard>/Android/data/<application package>/cache/
        val dataDir = File(File(Environment.getExternalStorageDirectory(), "Android"), "data")
        val appCacheDir = File(File(dataDir, context.packageName), "cache")
        // A null result means the directory could not be created or cannot be written.
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null
            }
        }
        if (!appCacheDir.canWrite()) {
            return null
        }
        return appCacheDir
    }

    /**
     * 检查应用是否有写外部存储的权限
     */
    fun hasStoragePermission(context: Context): Boolean {
        val perm = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return perm == PackageManager.PERMISSION_GRANTED
    }
}
