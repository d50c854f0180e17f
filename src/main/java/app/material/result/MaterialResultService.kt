/*
 * Exports a finished image or video and hands it to share targets. saveToAlbum resets the save
 * flags when the source path changes, then calls exportMedia, which takes one of two routes
 * depending on StorageChecker.isStorageReady. One route copies the file into the "result_video"
 * cache directory and scans it. The other inserts it into the media store under
 * "android_ten_media" and builds its public path. The fields carry state between calls: the saved
 * flags stop repeat exports, and the "Other" share branch reuses savedFile or mediaUri from an
 * earlier save.
 */
package app.material.result

import android.app.AlertDialog
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import i.a.a.flutter.TeamFlutterManager
import app.media.MediaStoreHelper
import app.share.FacebookShareHelper
import app.share.ShareIntentSender
import app.share.shareFilePathToInstagram
import app.share.shareFilePathToMessenger
import app.share.shareFilePathToWhatsApp
import app.share.TikTokShare
import com.ai.fly.pay.R
import com.bi.basesdk.localresult.IMaterialResultService
import com.bi.basesdk.localresult.ResultType
import com.bi.basesdk.localresult.ShareType
import com.bi.basesdk.pojo.MaterialItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.commonutil.util.AppCacheFileUtil
import common.permission.PermissionUtils
import common.storage.StorageChecker
import app.common.task.TaskRunner
import common.util.FileOps
import app.toast.ToastUtil
import app.platform.base.report.statistics.StatisticsTracker
import i.media.filenames.ContextHolder
import java.io.File
import java.io.IOException
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IMaterialResultService::class)
class MaterialResultService : IMaterialResultService {

    /**
     * The last path given to saveToAlbum or shareToOtherApp; saveToAlbum compares against it to
     * decide whether the saved flags still apply.
     */
    private var sourcePath: String? = null
    /**
     * Set before the export work starts, so repeat calls return early; cleared on a new source
     * path or after a failed copy, and also checked by scanMediaFile.
     */
    private var saved: Boolean = false
    /**
     * Set after an IOException during the copy, so that a later successful copy logs the
     * retry-success event.
     */
    private var saveFailed: Boolean = false
    private var savedFile: File? = null
    private var savedPath: String? = null
    private var facebookHelper: FacebookShareHelper? = null
    /**
     * Filled only by the media-store route; the "Other" share sends it when storage is not ready.
     */
    private var mediaUri: Uri? = null
    private var materialItem: MaterialItem? = null

    override fun postVideo(context: Context?, filePath: String?, video_title: String?) {
        Log.e(TAG, "Doesn't support post video!!!")
    }

    override fun saveToAlbum(requestType: String, sourceFilePath: String?): String {
        // Example: saveToAlbum("video", "/a.mp4") called twice returns the first result again,
        // while a switch to "/b.mp4" clears both flags so the new file is exported.
        if (sourceFilePath != sourcePath) {
            saved = false
            saveFailed = false
        }

        sourcePath = sourceFilePath
        // Any requestType other than "image" is treated as video.
        val type = if (requestType == "image") ResultType.image else ResultType.video
        return exportMedia(type)
    }

    override fun shareToOtherApp(context: Context?, platform: String?,
                                 type: ShareType, content: String?,
                                 sourceFilePath: String?, publishId: String?, intent: PendingIntent?) {
        Log.d(TAG, "Share to other app, appType=$platform, path=$sourceFilePath...")
        // Built fresh on each call from the current activity, or null when there is none.
        facebookHelper = TeamFlutterManager.activity?.let { FacebookShareHelper(it) }
        sourcePath = sourceFilePath
        materialItem = MaterialItem()
        materialItem?.biName = "Video"
        materialItem?.biId = ""

        // With no activity the method returns before sharing or logging, but sourcePath and
        // materialItem have already been updated.
        val activity = TeamFlutterManager.activity ?: return
        // Each branch yields the platform name to report; null means no click event is logged.
        var sharePlatform: String? = when (platform) {
            "Facebook" -> {
                facebookHelper?.share(sourcePath, null)
                "Facebook"
            }
            "Instagram" -> {
                shareFilePathToInstagram(TeamFlutterManager.activity!!, sourceFilePath)
                "Instagram"
            }
            "Messenger" -> {
                shareFilePathToMessenger(activity, sourceFilePath)
                "Messenger"
            }
            "WhatsApp" -> {
                if (materialItem != null) {
                    shareFilePathToWhatsApp(activity, sourcePath, null)
                    "WhatsApp"
                } else {
                    null
                }
            }
            "Tiktok" -> {
                TikTokShare.shareVideo(activity, sourcePath)
                "Tiktok"
            }
            "Other" -> {
                // Text shares send content as plain text through the supplied PendingIntent; all
                // other types share a file.
                if (type == ShareType.text) {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content)
                    ShareIntentSender.sendIntent(activity, shareIntent, intent)
                } else {
                    val packages = ArrayList<String>()
                    packages.add("com.facebook.katana")
                    packages.add("com.whatsapp")
                    packages.add("com.facebook.orca")
                    packages.add("com.instagram.android")
                    // If storage is not ready, the media-store uri from an earlier save is sent.
                    // Otherwise the copied cache file is used if it still exists, and the raw
                    // source path if it does not.
                    if (!StorageChecker.isStorageReady()) {
                        ShareIntentSender.sendUriToApps(activity, mediaUri, packages)
                    } else if (savedFile != null) {
                        if (savedFile!!.exists()) {
                            ShareIntentSender.sendFileToApps(activity, savedFile!!.absolutePath, packages)
                        } else {
                            ShareIntentSender.sendFileToApps(activity, sourcePath, packages)
                        }
                    } else {
                        ShareIntentSender.sendFileToApps(activity, sourcePath, packages)
                    }
                }
                "Other"
            }
            else -> {
                null
            }
        }

        // Only recognised platforms are logged, each tagged as coming from Flutter.
        sharePlatform?.let {
            var map = HashMap<String, String>()
            map["platform"] = it
            map["from_flutter"] = "true"
            StatisticsTracker.getInstance().logEventWithParams("MaterialShareBtnClick", "content", map)
        }
    }

    private fun exportMedia(type: ResultType): String {
        val activity = TeamFlutterManager.activity!!

        // Without storage permission this returns "" and leaves every flag untouched.
        if (!PermissionUtils.hasPermission(activity, PermissionUtils.STORAGE)) {
            return ""
        }

        if (StorageChecker.isStorageReady()) {
            // Copy into the app's result_video cache directory
            val outputDir = AppCacheFileUtil.getCacheDir("result_video")
            // A missing source file or cache directory reports a failure and returns "".
            if (sourcePath == null || !File(sourcePath).exists() || outputDir?.exists() != true) {
                reportSaveFailure()
                return ""
            }

            // A repeat call returns the file saved before.
            if (saved) {
                return savedFile!!.absolutePath
            }

            // Set before the copy and reset in the catch block, so only a failed copy lets the
            // next call try again.
            saved = true

            // The target name depends only on the type, so every export of the same type writes to
            // the same file.
            if (type == ResultType.video) {
                savedFile = File(outputDir, ContextHolder.mp4FileName)
            } else {
                savedFile = File(outputDir, ContextHolder.pngFileName)
            }

            // A file already at that name is returned without copying the current source.
            if (savedFile!!.exists()) {
                Log.d(TAG, "export file exist...")
                return savedFile!!.absolutePath
            }

            try {
                FileOps.copyFile(File(sourcePath), savedFile)
                FileOps.scanFile(activity, savedFile)
                FileOps.scanFile(activity, outputDir)
                savedPath = savedFile?.absolutePath

                if (saveFailed) {
                    StatisticsTracker.getInstance().logEvent("MaterialSaveFailedAndRetrySuccess")
                }

                // Because saved is already true, scanMediaFile only rechecks that the source
                // exists and does not rescan DCIM.
                scanMediaFile()

                return savedPath!!
            } catch (e: IOException) {
                // The flags are reset so that Retry runs the whole copy again. The retry's result
                // is not returned, because this call returns "" right after showing the dialog.
                FirebaseCrashlytics.getInstance().recordException(e)
                saved = false
                saveFailed = true

                AlertDialog.Builder(activity)
                        .setMessage(R.string.str_save_video_fail)
                        .setOnCancelListener { dialogInterface -> scanMediaFile() }
                        .setNegativeButton(com.vstyle.voo.R.string.str_cancel) { _, _ -> scanMediaFile() }
                        .setPositiveButton(com.vstyle.voo.R.string.str_retry) { _, _ -> exportMedia(type) }
                        .show()

                return ""
            }
        } else {
            // On this route savedPath starts as the source path, which is used for the validity
            // check.
            savedPath = sourcePath
            if (!StorageChecker.isValidFile(savedPath)) {
                reportSaveFailure()
                return ""
            }

            // A repeat call returns savedPath, which at this point is the source path and not the
            // public path built below.
            if (saved) {
                Log.d(TAG, "has saved, return")
                return savedPath!!
            }

            saved = true
            // Insert into the shared media store under android_ten_media
            val fileName: String = File(sourcePath).name
            if (type == ResultType.video) {
                mediaUri = MediaStoreHelper.insertVideo(sourcePath, fileName, "android_ten_media")
                savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).absolutePath
            } else {
                mediaUri = MediaStoreHelper.insertImage(sourcePath, fileName, "android_ten_media")
                savedPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
            }
            // Example: a video source /x/clip.mp4 gives <Movies dir>/android_ten_media/clip.mp4.
            savedPath = "$savedPath${File.separator}android_ten_media${File.separator}$fileName"

            Log.d(TAG, "videoUri:$mediaUri, filePath=$savedPath")

            return savedPath!!
        }
    }

    /**
     * Logs the failure and shows the toast through TaskRunner.run.
     */
    private fun reportSaveFailure() {
        Log.w(TAG, "dicm save fail...")
        TaskRunner.run {
            showSaveFailure()
        }
    }

    /**
     * Broadcasts a scan of the source file and scans DCIM/Camera. It runs at most once per saved
     * cycle because it returns early when saved is true.
     */
    private fun scanMediaFile() {
        val activity = TeamFlutterManager.activity!!

        if (sourcePath == null || !File(sourcePath).exists()) {
            showSaveFailure()
            return
        }

        if (saved) {
            return
        }
        saved = true
        // Scan the DCIM camera folder
        var file: File? = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // Falls back to a DCIM folder under the external storage root when the public DCIM
        // directory is unusable.
        if (null == file || !file.exists() || !file.isDirectory) {
            file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DCIM)
        }
        // If no DCIM directory exists, a toast is shown and nothing is scanned.
        if (!file.exists() || !file.isDirectory) {
            if (!file.exists()) {
                showSaveFailure()
            } else {
                showSaveFailure()
            }
            return
        }

        val folder = File(file, "Camera")

        try {
            // The scan-file broadcast goes out first. On KitKat and later MediaScannerConnection
            // then scans the Camera folder; older versions get an ACTION_MEDIA_MOUNTED broadcast
            // instead.
            activity.sendBroadcast(Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                    Uri.fromFile(File(sourcePath))))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(activity,
                        arrayOf(folder.absolutePath),
                        null,
                        null)
            } else {
                activity.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.fromFile(folder)))
            }
        } catch (e: Throwable) {
            // Any failure is recorded and swallowed, so the caller never sees an exception.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }

    companion object {
        private const val TAG = "MaterialResult"

        /**
         * Shared by reportSaveFailure and scanMediaFile; shows the save-failed string as a toast.
         */
        private fun showSaveFailure() {
            ToastUtil.showResMessage(R.string.str_save_video_fail)
        }
    }
}
