/*
 * Registers a handler in the companion object on the com.ai.fly/route channel that logs each
 * method name under the "whs" tag. A "navigation" call is matched but nothing else happens. As an
 * ActivityResultHandler, the class returns false from onActivityResult for every request.
 */
package app.flutter.channel

import android.app.Activity
import android.content.Intent
import i.a.a.flutter.ActivityResultHandler
import i.a.a.flutter.FlutterHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.log.AppLog

/**
 * Channel name: com.ai.fly/route
 *
 */
class RouteChannel : FlutterHandler, ActivityResultHandler {

    private val callFlutterActivityMap = HashMap<Int, Activity?>()

    override fun handle(binaryMessenger: BinaryMessenger) {
        MethodChannel(
            binaryMessenger,
            "com.ai.fly/route"
        ).setMethodCallHandler(Companion::handleMethodCall)
    }


    companion object {

        fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
            AppLog.i("whs", "from flutter,navigation:${call.method}")
            when (call.method) {
                "navigation" -> {
                }
            }
        }
    }

    /**
     * Returns false for any request code, result code or data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }
}
