package common.util

import android.content.Context
import android.media.MediaScannerConnection
import java.io.File
import java.io.IOException

object FileOps {
    /** Copies src over dst, creating dst's folder. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File?) {
        if (dst == null) throw IOException("no target for ${src.path}")
        dst.parentFile?.mkdirs()
        src.inputStream().use { input -> dst.outputStream().use { input.copyTo(it) } }
    }

    /** Asks the media scanner to index file (a folder is scanned by its path). */
    @JvmStatic
    fun scanFile(context: Context, file: File?) {
        file ?: return
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    }
}
