/*
 * Copies a local image or video file into a shared MediaStore collection and returns the new
 * content uri, on Android 10 and later only. insertImage and insertVideo choose the collection, a
 * wildcard type and a folder under Pictures or Movies, then hand off to insertMediaStore.
 * insertMediaStore inserts a row, streams the file bytes into it and records the outcome in
 * uriCache, so a later call with the same file name is answered without touching the resolver.
 */
package app.media

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.ArrayMap
import android.util.Log
import android.webkit.MimeTypeMap
import com.dralavo.commonutil.system.RuntimeContext
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.OutputStream

internal object MediaStoreHelper {

    /**
     * Holds the outcome for each display name for the life of the process, null outcomes included;
     * the key ignores the source path and the folder.
     */
    private val uriCache = ArrayMap<String, Uri?>()

    @JvmStatic
    fun insertImage(filePath: String?, fileName: String, dirName: String): Uri? {
      // Example: dirName "x" gives the relative path Pictures/x.
      return insertMediaStore(filePath, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*", fileName, Environment.DIRECTORY_PICTURES + File.separator + dirName)
    }

    @JvmStatic
    fun insertVideo(filePath: String?, fileName: String, dirName: String): Uri? {
        return insertMediaStore(filePath, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*", fileName, Environment.DIRECTORY_MOVIES+ File.separator + dirName)
    }

    fun getMimeType(context: Context?, uri: Uri?): String? {
        return if (uri == null || context == null) null else context.contentResolver.getType(uri)
    }

    @JvmStatic
    fun isBelowAndroidQ(): Boolean {
        // API level 29 is Android 10, the first release with the MediaColumns.RELATIVE_PATH column
        // used below.
        return Build.VERSION.SDK_INT < 29
    }

  fun insertMediaStore(
      filePath: String?,
      collection: Uri?,
      mimeType: String?,
      fileName: String,
      relativeDir: String?
  ): Uri? {
      var insertedUri: Uri? = null
      if (isBelowAndroidQ()) { //小于10
          throw RuntimeException("android 版本需要大于等于29 ！")
      }
      // a cached null result is returned as well
      if (uriCache.containsKey(fileName)) {
          val cachedUri = uriCache[fileName]
          Log.d("Android10Util", "find cache uri:$cachedUri")
          return cachedUri
      }
      val contentResolver = RuntimeContext.getContext().contentResolver ?: return null
      val values = ContentValues()
      // The display name also decides the stored type: "Clip.MP4" is lowercased to mp4 and maps to
      // video/mp4, while a name with no known extension falls back to the wildcard passed in.
      values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
      // MediaStore takes a concrete type (video/mp4), not a wildcard like video/*.
      values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(fileName).extension.lowercase()) ?: mimeType)
      values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir) //RELATIVE_PATH
      try {
          // A failed insert returns null before the cache is written, so the same name is tried
          // again on the next call.
          insertedUri = contentResolver.insert(collection!!, values)
      } catch (e: Exception) {
          e.printStackTrace()
          return null
      }
      var os: OutputStream? = null
      var fis: FileInputStream? = null
      if (insertedUri != null) {
          try {
              os = contentResolver.openOutputStream(insertedUri)
              if (os != null) {
                  // A null filePath throws here and is handled like a copy failure in the catch
                  // below.
                  val sourceFile = File(filePath!!)
                  if (sourceFile.exists()) {
                      fis = FileInputStream(sourceFile)
                      // Copies in 1024-byte chunks until read returns -1 at end of file.
                      val buffer = ByteArray(1024)
                      var count: Int
                      while (fis.read(buffer).also { count = it } != -1) {
                          os.write(buffer, 0, count)
                      }
                  }
              } else {
                  insertedUri = null
              }
          } catch (e: Exception) {
              e.printStackTrace()
              // The row inserted above would stay as an empty, broken file.
              insertedUri?.let { contentResolver.delete(it, null, null) }
              insertedUri = null
          } finally {
              // a failed close also discards the inserted uri
              try {
                  fis?.close()
                  os?.close()
              } catch (e: IOException) {
                  e.printStackTrace()
                  insertedUri = null
              }
          }

      }
      // The result is stored even when it is null, so a name that failed keeps returning null for
      // the rest of the process.
      uriCache[fileName] = insertedUri
      return insertedUri
  }

}
