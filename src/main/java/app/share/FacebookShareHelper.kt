package app.share

import android.app.Activity
import android.content.Intent
import app.media.MediaStoreHelper
import java.io.File

/**
 * Shares a video file to the Facebook app through MediaStore, as the other file shares do.
 */
class FacebookShareHelper(private val activity: Activity) {

    /** False when there is no path, the copy fails, or Facebook cannot be started. */
    fun share(path: String?, text: String?): Boolean {
        path ?: return false
        val uri = MediaStoreHelper.insertVideo(path, File(path).name, "android_ten_media") ?: return false
        val intent = Intent(Intent.ACTION_SEND).setPackage("com.facebook.katana")
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (!text.isNullOrEmpty()) intent.putExtra(Intent.EXTRA_TEXT, text)
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
