/*
 * Finds the first installed of two TikTok package names, passes the video through
 * MediaStoreHelper.insertVideo, and sends the resulting uri with an ACTION_SEND intent aimed at
 * that package.
 */
package app.share

import android.app.Activity
import android.content.Intent
import app.media.MediaStoreHelper
import common.util.PackageUtils
import java.io.File

/**
 * Shares videos to whichever TikTok app is installed.
 */
object TikTokShare {
    /**
     * Order matters: when both are installed, the first one listed is used.
     */
    private val packages = listOf("com.zhiliaoapp.musically", "com.ss.android.ugc.trill")

    private fun installedPackage(): String? = packages.firstOrNull { PackageUtils.isInstalled(it, 0) }

    @JvmStatic
    fun isInstalled(): Boolean = installedPackage() != null

    /** False when TikTok is missing, the copy fails or the app cannot be started. */
    @JvmStatic
    fun shareVideo(activity: Activity, path: String?): Boolean {
        val pkg = installedPackage() ?: return false
        path ?: return false
        val uri = MediaStoreHelper.insertVideo(path, File(path).name, "android_ten_media") ?: return false
        val intent = Intent(Intent.ACTION_SEND).setPackage(pkg)
            .setType("video/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // startActivity throws when the package has no activity for this intent, and that turns
        // into false.
        return try {
            activity.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
