/*
 * Bridges Flutter to DeviceInfo over the "vms" method channel. On attach it keeps the application
 * context and registers itself as the call handler. Each incoming method name maps to one
 * DeviceInfo call, or to the Android release string, and the value goes back through
 * result.success. Unknown names get notImplemented. onAttachedToEngine must run before any call,
 * because both context and channel are lateinit.
 */
package app.device

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** DeviceInfoPlugin */
class DeviceInfoPlugin : FlutterPlugin, MethodCallHandler {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private lateinit var channel: MethodChannel

    /**
     * This is the application context, so it is not tied to any single activity.
     */
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context =flutterPluginBinding.applicationContext

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "vms")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Null returns from getSysLanguage, getSysCountry or getDeviceId reach Dart as null. The
        // channel names, such as "getSysVerCode", differ from the Kotlin method names, and callers
        // must use the channel names.
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${android.os.Build.VERSION.RELEASE}")
            "getPhoneModel" -> result.success(DeviceInfo.getPhoneModel())
            "getSysVerCode" -> result.success(DeviceInfo.getSysVersionCode())
            "getSysLanguage" -> result.success(DeviceInfo.getSysLanguage(context))
            "getSysCountry" -> result.success(DeviceInfo.getSysCountry(context))
            "getDeviceId" -> result.success(DeviceInfo.getDeviceId(context))

            "getAppName" -> result.success(DeviceInfo.getAppName(context))
            "getAppVerName" -> result.success(DeviceInfo.getAppVersionName(context))
            "getAppVerCode" -> result.success(DeviceInfo.getAppVersionCode(context))
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the handler is cleared here. The channel field keeps its object until a later
        // attach replaces it.
        channel.setMethodCallHandler(null)
    }
}
