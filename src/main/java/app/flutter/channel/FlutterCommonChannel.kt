/*
 * Answers Dart calls on one method channel with the app version code and name, a release flag
 * derived from the version name, a fixed test flag, a log passthrough and a reporting URL. handle
 * must run first: it creates the channel on the given messenger and routes each incoming call
 * through handleCall to one reply method.
 */
package app.flutter.channel

import i.a.a.flutter.FlutterHandler
import app.main.module.media.AppInfo
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.log.AppLog

class FlutterCommonChannel : FlutterHandler {

    private var channel: MethodChannel? = null

    override fun handle(binaryMessenger: BinaryMessenger) {
        // Each call to handle builds a new channel, and the field keeps only the latest one.
        channel = MethodChannel(binaryMessenger, "com.ai.fly/common")
        channel?.setMethodCallHandler { call, result ->
            handleCall(call, result)
        }
    }

    private fun handleCall(call: MethodCall, result: MethodChannel.Result) {
        // Method names not listed here are answered with notImplemented.
        when (call.method) {
            "versionCode" -> {
                replyVersionCode(result)
            }
            "versionName" -> {
                replyVersionName(result)
            }
            "isRelease" -> {
                replyIsRelease(result)
            }
            "isTest" -> {
                replyIsTest(result)
            }
            "log" -> {
                // The arguments must be a String, because the cast runs before replyLog is
                // entered.
                replyLog(call.arguments as String, result)
            }
            "sentryUrl" -> {
                replySentryUrl(result)
            }
            else -> result.notImplemented()
        }
    }

    private fun replyVersionCode(result: MethodChannel.Result) {
        // The code is sent as a string by concatenation, so 120 reaches Dart as "120".
        result.success("" + AppInfo.getVersionCode())
    }

    private fun replyVersionName(result: MethodChannel.Result) {
        result.success(AppInfo.getVersionName())
    }

    private fun replyIsRelease(result: MethodChannel.Result) {
        result.success(isReleaseVersion())
    }

    private fun replyIsTest(result: MethodChannel.Result) {
        // The reply is the constant true, whatever the build.
        result.success(true)
    }

    private fun replyLog(message: String, result: MethodChannel.Result) {
        AppLog.i("flutter","Logdog $message")
        result.success(true)
    }

    private fun replySentryUrl(result: MethodChannel.Result) {
        result.success("https://SENTRY_PUBLIC_KEY@sentry.example/SENTRY_PROJECT_ID")
    }


    /**
     * A null or empty version name counts as release; otherwise release means the name lacks the
     * case-sensitive text "SNAPSHOT", so "1.2.0" gives true and "1.2.0-SNAPSHOT" gives false.
     */
    private fun isReleaseVersion() : Boolean {
        val version = AppInfo.getVersionName()
        AppLog.i("flutter","checkIsReleaseByVersionName version$version")
        if (version == null || version.length == 0) {
            return true
        }
        return !version.contains("SNAPSHOT")
    }

    companion object {
 }
}
