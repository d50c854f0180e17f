package common.storage

import android.os.Environment
import java.io.File

object StorageChecker {
    /** External storage is mounted and writable. */
    @JvmStatic
    fun isStorageReady(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /** path names an existing, non-empty file. */
    @JvmStatic
    fun isValidFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.length() > 0
    }
}
