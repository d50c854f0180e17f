/*
 * Builds a File path in the app cache directory with a random UUID name. The file itself is not
 * created on disk.
 */
package app.files

import android.content.Context
import java.io.File
import java.util.UUID

class CacheFileCreator {

    fun createTempFile(context: Context): File {
        return File(context.cacheDir, UUID.randomUUID().toString())
    }

    companion object {
        val instance = CacheFileCreator()
    }
}
