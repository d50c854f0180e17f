package u.a.k.file

import java.io.File
import java.io.FilenameFilter

class ExtensionFilter : FilenameFilter {
    /**
     * Must be assigned before accept runs, or reading it throws.
     */
    lateinit var extension: String

    override fun accept(dir: File?, filename: String): Boolean {
        val fileName = filename.lowercase()
        // This is a substring match, so ".png" also accepts "a.png.bak", not only suffixes.
        return fileName.indexOf(extension.lowercase()) != -1
    }

}
