package common.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

object PermissionUtils {
    /** Writing to shared storage. */
    const val STORAGE = 3

    /**
     * Whether the permissions of the given group are granted. From Android 10 shared media goes
     * through MediaStore and app directories, which need no storage permission.
     */
    @JvmStatic
    fun hasPermission(context: Context, type: Int): Boolean {
        val permissions = when (type) {
            STORAGE -> if (Build.VERSION.SDK_INT >= 29) emptyArray()
            else arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            else -> return false
        }
        return permissions.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }
}
