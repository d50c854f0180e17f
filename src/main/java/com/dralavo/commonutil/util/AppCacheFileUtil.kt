package com.dralavo.commonutil.util

import android.content.Context
import android.os.Environment
import com.dralavo.commonutil.system.RuntimeContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's named cache directories. Each is registered with a category (where it lives) and
 * whether it may be cleared; public storage places it under the root directory name.
 */
object AppCacheFileUtil {
    enum class Category { DataFiles, DataCache, SDAndrFiles, SDAndrCache, SDExtStorage, SDDCIMExtStorage }

    class CacheDir(val name: String, val category: Category, val clearable: Boolean)

    private var rootDir = ""
    private val dirs = ConcurrentHashMap<String, CacheDir>()

    @JvmStatic
    fun setRootDir(name: String) {
        rootDir = name
    }

    @JvmStatic
    fun addCacheDir(dir: CacheDir) {
        dirs[dir.name] = dir
    }

    /** The registered directory, created when missing; null when unknown or it cannot be made. */
    @JvmStatic
    fun getCacheDir(name: String): File? {
        val dir = dirs[name] ?: return null
        val file = File(base(RuntimeContext.getContext(), dir.category), dir.name)
        return if (file.isDirectory || file.mkdirs()) file else null
    }

    private fun base(context: Context, category: Category): File = when (category) {
        Category.DataFiles -> context.filesDir
        Category.DataCache -> context.cacheDir
        Category.SDAndrFiles -> context.getExternalFilesDir(null) ?: context.filesDir
        Category.SDAndrCache -> context.externalCacheDir ?: context.cacheDir
        Category.SDExtStorage -> File(Environment.getExternalStorageDirectory(), rootDir)
        Category.SDDCIMExtStorage ->
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), rootDir)
    }
}
