/*
 * Builds send intents that hand a media content uri to one target app package and report whether
 * the launch went through. The filePath variants first publish the file through
 * MediaStoreHelper.insertVideo into Movies/android_ten_media, then pass on the uri they get back.
 * shareUriToWhatsApp launches for a result with request code 2020, which
 * ShareServiceImpl.onActivityResult matches to notify its listeners.
 */
package app.share

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import app.media.MediaStoreHelper
import lib.common.util.ActivityUtils
import java.io.File

fun shareToInstagram(context: Context, uri: Uri?): Boolean {
    val intent = Intent()
    val `package` = "com.instagram.android"
    intent.setPackage(`package`)
    intent.action = Intent.ACTION_SEND
    // NEW_TASK lets a non-Activity context start the activity; if the target package is missing,
    // startActivity throws and the function returns false.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.setDataAndType(uri, MediaStoreHelper.getMimeType(context, uri))
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    return try {
        context.startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
fun shareToMessenger(context: Context, uri: Uri?): Boolean {
    val messenger = "com.facebook.orca"
    val intent = Intent()
    intent.setPackage(messenger)
    intent.action = Intent.ACTION_SEND
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    intent.putExtra(Intent.EXTRA_STREAM, uri)
    // Only the type is set here, not the data uri, so the stream extra alone carries the content.
    intent.type = MediaStoreHelper.getMimeType(context, uri)
    return try {
        context.startActivity(intent)
        true
    } catch (ignore: Exception) {
        false
    }
}


fun shareFilePathToInstagram(context: Context, filePath: String?): Boolean {
    val file = File(filePath)
    val fileName = file.name
    // The file name becomes the MediaStore display name and cache key, so sharing a second file
    // with the same name reuses the first uri.
    val uri = MediaStoreHelper.insertVideo(filePath, fileName, "android_ten_media")
    return shareToInstagram(context, uri)
}
fun shareFilePathToMessenger(context: Context, filePath: String?): Boolean {
    val file = File(filePath)
    val fileName = file.name
    val uri =
        MediaStoreHelper.insertVideo(filePath, fileName, "android_ten_media")
    return shareToMessenger(context, uri)
}
fun shareFilePathToWhatsApp(
    context: Context?,
    filePath: String?,
    text: String?
): Boolean {
    val file = File(filePath)
    val fileName = file.name
    val uri = MediaStoreHelper.insertVideo(filePath, fileName, "android_ten_media")
    return shareUriToWhatsApp(context, uri, text)
}
fun shareUriToWhatsApp(
    context: Context?,
    uri: Uri?,
    text: String?
): Boolean {
    val whatsappIntent = Intent()
    //for whatsapp only
    whatsappIntent.setPackage("com.whatsapp")
    whatsappIntent.action = Intent.ACTION_SEND_MULTIPLE
    whatsappIntent.putExtra("skip_preview", true)
    whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
    // Read permission lets the receiving app open the content uri.
    val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
    whatsappIntent.addFlags(flags)
    whatsappIntent.setDataAndType(uri, MediaStoreHelper.getMimeType(context, uri))
    if (!TextUtils.isEmpty(text)) {
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, text)
    }
    // Returns false when no activity is found, when the activity is destroyed, or when the launch
    // throws.
    val act = ActivityUtils.getActivity(context)
    var success = false
    if (act != null) {
        if (act.isDestroyed) {
            return success
        }
        try {
            // The value 2020 must equal REQUEST_WHATSAPP_SHARE_CODE in
            // ShareServiceImpl.onActivityResult for the result to reach the listeners.
            act.startActivityForResult(whatsappIntent, 2020)
            success = true
        } catch (e: Exception) {

        }
    }
    return success
}
