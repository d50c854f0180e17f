package u.a.k.file

import u.a.k.log.LogUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern

/**
 * File utilities for copying files, creating folders and removing files.
 */
class FileUtils: MimeTypes() {
    /**
     * This is a named companion, so Java reaches members without JvmStatic through
     * FileUtils.FileUtilsCompanion.
     */
    companion object FileUtilsCompanion {
        const val INVALID_PATH_CHARS = "[^A-Za-z0-9]"
        /**
         * 1 MiB (1,048,576 bytes) caps the copy buffer however large the source is.
         */
        private var MAX_BUFFER_SIZE = 1024 * 1024
        private var BUFFER_SIZE = 4096
        /**
         * Matches one character outside ASCII letters and digits, for example the space and the
         * dot in "a b.txt".
         */
        val SAFE_FILENAME_ACCEPTED_CHARS: Pattern = Pattern.compile(INVALID_PATH_CHARS)
        /**
         * The largest buffer size for IO.
         */
        fun getMaxBufferSize(): Int {
            return MAX_BUFFER_SIZE
        }
        fun getBufferSize(): Int {
            return BUFFER_SIZE
        }
        @JvmStatic
        @Throws(IOException::class)
        fun copyFile(src: File, des: File) {
            // An existing destination is removed and recreated, so the copy never appends to old
            // content.
            if (des.exists())
                des.delete()

            des.createNewFile()

            // Do the copy; both streams are closed on success and on an IO error.
            FileInputStream(src).use { inputStream ->
                // Buffer sized to the input, capped at the maximum buffer size
                val available = inputStream.available()
                // available() is only an estimate. For example, 500 bytes gives a 500-byte buffer, 5
                // MB gives 1 MiB, and 0 falls back to 4096.
                val bufferSize = when {
                    available == 0 -> getBufferSize()
                    available < getMaxBufferSize() -> available
                    else -> getMaxBufferSize()
                }
                FileOutputStream(des).use { destinationStream ->
                    val buffer = ByteArray(bufferSize)
                    do {
                        // read returns -1 only at end of stream, and each pass writes exactly the bytes
                        // read.
                        val numBytesRead = inputStream.read(buffer)
                        if (numBytesRead == -1) {
                            break
                        }
                        destinationStream.write(buffer, 0, numBytesRead)
                    } while (true)

                    destinationStream.flush()
                }
            }
        }
        /**
         * Copies a file from source path to destination path suppressing potential exceptions.
         *
         * @param inFileName  source path.
         * @param outFileName Destination path.
         * @return true if succeed, otherwise false.
         */
        @JvmStatic
        fun copyFileSafe(inFileName: String, outFileName: String): Boolean {
            try {
                val inputFile = File(inFileName)
                val outputFile = File(outFileName)
                // A missing source still leaves the destination empty, because copyFile replaces
                // it before opening the source.
                copyFile(inputFile, outputFile)
            } catch (ex: Exception) {
                return false
            }
            return true
        }
        /**
         * Ensure that folder provided is writable. If folder does not exists, create it.
         *
         * @param strFolder Folder to verify.
         * @return If writable, true. Otherwise, false.
         */
        @JvmStatic
        fun ensureWritableDir(strFolder: String): Boolean {
            //  create the folder.
            if (!createDirectory(strFolder)) {
                return false
            }

            //  verify the folder is writable.
            val f = File(strFolder)
            return f.canWrite()
        }
        /**
         * Create a directory.
         *
         * @param dirPath Path to Use for creating the folder.
         * @return If success, true.
         */
        @JvmStatic
        private fun createDirectory(dirPath: String): Boolean {
            //  verify if the folder exits.
            val f = File(dirPath)

            //  if the folder does not exist attempt to create it.
            return if (!f.exists()) {
                // An existing path is accepted even if it is a regular file, and mkdirs also
                // creates missing parents.
                f.mkdirs()
            } else true
        }

        @JvmStatic
        fun deleteFile(filename: String) {
            // Null or blank names are ignored, and a missing file makes delete return false rather
            // than throw.
            if (!filename.isNullOrBlank()) {
                try {
                    val file = File(filename)
                    //noinspection ResultOfMethodCallIgnored
                    file.delete()
                } catch (e: Exception) {
                    LogUtils.error("YYFileUtils", "Empty Catch on removeFile", e)
                }
            }
        }
    }
}
