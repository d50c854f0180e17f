package lib.base.app.util

import java.io.File

object PathUtil {
    /** True when path names an existing file. */
    fun isValid(path: String?): Boolean = !path.isNullOrEmpty() && File(path).isFile
}
