/*
 * Bridges the Flutter method channel "flutter_feedback_plugin" to native logging, device details
 * and a feedback-submission service. onAttachedToEngine must run first, because it creates the
 * channel and registers this object as its handler; onDetachedFromEngine unregisters it.
 * onMethodCall dispatches on the method name. On the feedback path, submitFeedback unpacks a map
 * of arguments, builds a FeedbackData through its builder and hands it to the IFeedbackService
 * looked up through AxisCenter. submitFeedback does not answer the Flutter result itself;
 * FeedbackStatusCallback answers it later with false on a FailReason and true on completion.
 */
package flutter.feedback

import android.os.Build
import app.log.AppLog
import axis.center.AxisCenter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener
import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener.FailReason
import tv.athena.feedback.api.IFeedbackService
import java.io.File

/** FlutterFeedbackPlugin  */
class FlutterFeedbackPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    class Placeholder

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        // The channel name must match the name used on the Flutter side, or calls never reach this
        // handler.
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_feedback_plugin")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        if (call.method == "getPlatformVersion") {
            result.success("Android " + android.os.Build.VERSION.RELEASE)
        } else if (call.method == "log") {
            // The argument must be a plain String here; any other type makes this cast throw
            // inside the handler.
            val log = call.arguments as String          // String类别参数
            AppLog.i("Flutter log", log)
            result.success(null)
        } else if (call.method == "feedback") {
            AppLog.i("Flutter log", "feedback")
            submitFeedback(call.arguments, result)
        } else if (call.method == "deviceModel") {
            sendDeviceModel(result)
        } else {
            // Unknown method names are reported as not implemented, so no call is left pending.
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    fun submitFeedback(arguments: Any?, result: Result) {
        // The map must hold appId, content, photoPathList, uid, guid, contactInfo and
        // externPathlist, each of the cast type; a missing key yields null, and the non-null cast
        // then throws.
        val args = arguments as Map<*, *>
        val appID: String = args["appId"] as String
        val feedbackContent: String = args["content"] as String
        val filePathList: List<String> = args["photoPathList"] as List<String>
        val uid: String = args["uid"] as String
        val guid: String = args["guid"] as String
        val contactInfo: String = args["contactInfo"] as String
        val externPathlist: List<String> = args["externPathlist"] as List<String>
        // Each extra path is wrapped as a File without any check that it exists; an empty
        // externPathlist gives an empty list.
        val extraLogList = ArrayList<File>()
        for (path in externPathlist) {
            val file = File(path)
            extraLogList.add(file)
        }
        // The callback keeps result, so the outcome of the asynchronous submission can be sent
        // back to Flutter.
        val statusCallback = FeedbackStatusCallback(result)
        // uid arrives as a String and is parsed with toLong, so it must hold a decimal number such
        // as "12345"; any other text throws NumberFormatException.
        val builder: FeedbackData.a = FeedbackData.a(appID, uid.toLong(), feedbackContent)
        builder.f(filePathList)
        builder.c(extraLogList)
        builder.e(guid)
        builder.b(contactInfo)
        builder.g("")
        builder.i("0")
        builder.h("https://feedback.example/userFeedbackSec")
        builder.d(statusCallback)
        val fd: FeedbackData = builder.a()
        val iFeedbackService = AxisCenter.getService(IFeedbackService::class.java)
        iFeedbackService?.a(fd)
    }

    fun sendDeviceModel(result: Result) {
        // The model string is sent as is, so Flutter receives whatever Build.MODEL holds.
        val deviceModel: String? = android.os.Build.MODEL
        result.success(deviceModel)
    }

    private class FeedbackStatusCallback(private val result: Result) : FeedbackStatusListener {
        override fun b(failReason: FailReason) {
            // This when is an expression, so it must cover every FailReason; a new constant would
            // need its own branch here.
            val resultMsg: String = when (failReason) {
                FailReason.CollectLogFail -> "收集log文件失败"
                FailReason.UploadFail -> "上传失败"
            }
            AppLog.i("FlutterFeedbackPlugin", resultMsg)
            // A failure is reported to Flutter as false, not as an error, so the caller checks the
            // boolean.
            result.success(false)
        }

        /**
         * Progress only reaches the log, because a channel result takes a single reply, and that
         * reply is kept for failure or completion.
         */
        override fun a(progress: Int) {
            AppLog.i("FlutterFeedbackPlugin", "onProgress:" + progress)
        }

        override fun onComplete() {
            AppLog.i("FlutterFeedbackPlugin", "success")
            result.success(true)
        }
    }
}
