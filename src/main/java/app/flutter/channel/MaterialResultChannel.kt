/*
 * Bridges a Flutter method channel to the native material-result and share services. handle() must
 * run first: it creates the channel, stores it for outgoing shareToApp calls, and routes each
 * incoming call by method name to one handler. Save and share calls get the current activity from
 * TeamFlutterManager and a service from AxisCenter.factory, and reply null when the activity is
 * missing. supportedApps() builds a fixed-order list of share targets with an enable flag, based
 * on install checks and the share service's list.
 */
package app.flutter.channel

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import axis.center.AxisCenter
import com.ai.fly.base.service.ShareService
import com.ai.fly.flutter.receiver.SharePendingReceiver
import com.bi.basesdk.localresult.IMaterialResultService
import com.bi.basesdk.localresult.ShareType
import i.a.a.flutter.FlutterHandler
import i.a.a.flutter.TeamFlutterManager
import common.util.PackageUtils
import app.share.TikTokShare
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Save material results and share them to other apps.
 *
 * Channel name: com.ai.fly/videoResult
 *
 */
class MaterialResultChannel : FlutterHandler {

    /**
     * Set only by handle(). shareToApp() reads it, so calling that before handle() throws
     * UninitializedPropertyAccessException.
     */
    lateinit var channel: MethodChannel

    override fun handle(binaryMessenger: BinaryMessenger) {
        channel = MethodChannel(binaryMessenger, "com.ai.fly/videoResult")
        channel.setMethodCallHandler(this::handleMethodCall)
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "saveToAlbum" -> {
                // The unchecked casts expect Flutter to send a map, and any other argument type
                // throws ClassCastException here.
                saveToAlbum(call.arguments as Map<String, String?>, result)
            }

            "setDesktop" -> {
                setDesktop(call.arguments as Map<String, String?>, result)
            }

            "shareToOtherApp" -> {
                shareToOtherApp(call.arguments as Map<String, *>, result)
            }

            "getSupportApp" -> {
                result.success(supportedApps())
            }

            "postVideo" -> {
                postVideo(call.arguments as Map<String, String?>, result)
            }
        }
    }

    /**
     * Answers getSupportApp with five named entries in a fixed order, then an "Other" entry whose
     * enable is always 1. A named entry gets 1 only if the second getShareList call returns its
     * name. The result is an empty list when no ShareService can be created.
     */
    fun supportedApps(): List<Map<String, *>> {
        val list = ArrayList<Map<String, *>>()

        // social apps that are not installed.
        val uninstalledAppNames = ArrayList<String>()

        val shareService = AxisCenter.factory.create(ShareService::class.java) ?: return emptyList()
        // First pass: with a null filter, walks the service's full list and records each matched
        // name whose app is not installed. Names that match no case are neither checked nor
        // recorded.
        shareService.getShareList(null).forEach { itShareApp ->
            when (itShareApp) {
                "Tiktok" -> {
                    // This check is wrapped because it may throw. If it fails, the name is not
                    // recorded, so the app counts as installed.
                    try {
                        if (!TikTokShare.isInstalled()) {
                            uninstalledAppNames.add(itShareApp)
                        }
                    } catch (e: Exception) {
                        Log.w(TAG, "Get tiktok installed failed")
                    }
                }

                "Facebook" -> {
                    if (!PackageUtils.isInstalled("com.facebook.katana", 16384)) {
                        uninstalledAppNames.add(itShareApp)
                    }
                }

                "Messenger" -> {
                    if (!PackageUtils.isInstalled("com.facebook.orca", 16384)) {
                        uninstalledAppNames.add(itShareApp)
                    }
                }

                "WhatsApp" -> {
                    if (!PackageUtils.isInstalled("com.whatsapp", 16384)) {
                        uninstalledAppNames.add(itShareApp)
                    }
                }

                "Instagram" -> {
                    if (!PackageUtils.isInstalled("com.instagram.android", 16384)) {
                        uninstalledAppNames.add(itShareApp)
                    }
                }
            }
        }

        // get supported share app
        val shareList = shareService.getShareList(uninstalledAppNames)

        // Example: if the second call returns only two of the five names, those two get enable 1
        // and the other three get 0. The order of entries below never changes.
        list.add(
            mapOf(
                "name" to "Facebook",
                "enable" to if (shareList.contains("Facebook")) 1 else 0
            )
        )
        list.add(
            mapOf(
                "name" to "WhatsApp",
                "enable" to if (shareList.contains("WhatsApp")) 1 else 0
            )
        )
        list.add(
            mapOf(
                "name" to "Messenger",
                "enable" to if (shareList.contains("Messenger")) 1 else 0
            )
        )
        list.add(
            mapOf(
                "name" to "Tiktok",
                "enable" to if (shareList.contains("Tiktok")) 1 else 0
            )
        )
        list.add(
            mapOf(
                "name" to "Instagram",
                "enable" to if (shareList.contains("Instagram")) 1 else 0
            )
        )
        list.add(mapOf("name" to "Other", "enable" to 1))
        return list
    }

    /**
     * Sends an onShareToApp call to Flutter with both ids as a map. handle() must have run first.
     */
    fun shareToApp(templateId: String, appId: String) {
        val map = mapOf("templateId" to templateId, "appId" to appId)
        Log.i(TAG, "Share to appId=$appId, templateId=$templateId")
        channel.invokeMethod("onShareToApp", map)
    }

    /**
     * Replies null after a debug log and does not read the map.
     */
    fun postVideo(map: Map<String, String?>, result: MethodChannel.Result) {
        Log.d(TAG, "post video activity...")
        result.success(null)
    }

    fun saveToAlbum(map: Map<String, String?>, result: MethodChannel.Result) {
        // With no current activity, replies null and returns before any service lookup.
        val activity = TeamFlutterManager.activity ?: return result.success(null)
        // A missing "resultType" makes the !! throw NullPointerException. A missing service makes
        // the reply null; otherwise Flutter gets whatever saveToAlbum returns.
        val materialResultService = AxisCenter.factory.create(IMaterialResultService::class.java)
        val saveToAlbum =
            materialResultService?.saveToAlbum(map["resultType"]!!, map["path"])
        result.success(saveToAlbum)
    }

    /**
     * Replies null after a debug log and does not read the map.
     */
    fun setDesktop(map: Map<String, String?>, result: MethodChannel.Result) {
        Log.d(TAG, "set destop...")
        result.success(null)
    }

    /**
     * A non-empty "text" switches the share type from video to text, and a non-empty "path" is
     * passed as given. Example: text "hi" with path "/a.mp4" shares as text with both values,
     * while an empty text with the same path shares as video. A key that is present but holds null
     * fails the String cast.
     */
    fun shareToOtherApp(map: Map<String, *>, result: MethodChannel.Result) {
        var text: String = ""
        var type = ShareType.video
        if (map.containsKey("text")) {
            val localText = map["text"] as String
            if (localText.isNotEmpty()) {
                type = ShareType.text
                text = localText
            }
        }

        var path: String = ""
        if (map.containsKey("path")) {
            val localPath = map["path"] as String
            if (localPath.isNotEmpty()) {
                path = localPath
            }
        }

        // attach extra params to the pending broadcast.
        val activity = TeamFlutterManager.activity ?: return result.success(null)
        // Each entry of the optional "ext" map becomes a string extra on this broadcast intent.
        // The receiver gets them back when the pending intent fires.
        val intent = Intent(activity, SharePendingReceiver::class.java)
        if (map.containsKey("ext")) {
            (map["ext"] as Map<String, String>).forEach { (t, u) ->
                intent.putExtra(t, u)
            }
        }

        // The request code is fixed and FLAG_UPDATE_CURRENT is set. So every call gets the same
        // PendingIntent for this receiver, and its extras are replaced with the latest ones.
        val sreqCode = 1000
        val pendingIntent =
            PendingIntent.getBroadcast(activity, sreqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val materialResultService = AxisCenter.factory.create(IMaterialResultService::class.java)
        // The "app" argument must be a non-null string. The source label "enter_from_flutter" is
        // passed unchanged.
        materialResultService?.shareToOtherApp(
            activity,
            map["app"] as String,
            type,
            text,
            path,
            "enter_from_flutter",
            pendingIntent
        )
        // Replies right after handing the share to the service, so Flutter does not wait for the
        // share to finish.
        result.success(null)
    }

    companion object {
        private const val TAG = "MaterialResultChannel"
    }
}
