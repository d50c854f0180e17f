/*
 * Filters filenames by a case-insensitive suffix match, so extension ".png" accepts "Icon.PNG".
 */
package u.a.k.file

import java.io.File
import java.io.FilenameFilter

class ExtensionFilter : FilenameFilter {
    /**
     * Must be assigned before accept runs, or the lateinit access throws.
     */
    lateinit var extension: String

    override fun accept(dir: File?, filename: String): Boolean {
        val fileName = filename.lowercase()
        return fileName.endsWith(extension.lowercase())
    }

}
