package app.share

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import app.media.MediaStoreHelper
import java.io.File

/**
 * Opens the system share chooser.
 */
object ShareIntentSender {

    /** Shows the chooser for intent; callback is sent with the component the user picked. */
    @JvmStatic
    fun sendIntent(activity: Activity, intent: Intent, callback: PendingIntent?) {
        activity.startActivity(Intent.createChooser(intent, null, callback?.intentSender))
    }

    /**
     * Shares uri through the chooser, leaving out the apps in packages (they have their own share
     * buttons).
     */
    @JvmStatic
    fun sendUriToApps(activity: Activity, uri: Uri?, packages: List<String>) {
        uri ?: return
        val intent = Intent(Intent.ACTION_SEND)
            .setType(MediaStoreHelper.getMimeType(activity, uri) ?: "*/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val excluded = activity.packageManager.queryIntentActivities(intent, 0)
            .filter { it.activityInfo.packageName in packages }
            .map { ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
        val chooser = Intent.createChooser(intent, null)
            .putExtra(Intent.EXTRA_EXCLUDE_COMPONENTS, excluded.toTypedArray())
        activity.startActivity(chooser)
    }

    /** Copies the file into MediaStore (pictures for images, movies otherwise) and shares it. */
    @JvmStatic
    fun sendFileToApps(activity: Activity, path: String?, packages: List<String>) {
        path ?: return
        val name = File(path).name
        val image = name.substringAfterLast('.').lowercase() in listOf("jpg", "jpeg", "png", "webp", "gif")
        val uri = if (image) MediaStoreHelper.insertImage(path, name, "android_ten_media")
        else MediaStoreHelper.insertVideo(path, name, "android_ten_media")
        sendUriToApps(activity, uri, packages)
    }
}
