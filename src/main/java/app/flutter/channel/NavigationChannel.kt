/*
 * Registers a handler on the com.ai.fly/route channel that logs each incoming method name under
 * the "whs" tag. It passes "navigation" calls, with their raw arguments, to navigation().
 */
package app.flutter.channel

import i.a.a.flutter.FlutterHandler
import i.a.a.flutter.TeamFlutterManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.log.AppLog

/**
 * Channel name: com.ai.fly/route
 *
 */
class NavigationChannel : FlutterHandler {
    override fun handle(binaryMessenger: BinaryMessenger) {
        // RouteChannel uses the same channel name. On one messenger, only the handler set last
        // receives calls.
        MethodChannel(
            binaryMessenger,
            "com.ai.fly/route"
        ).setMethodCallHandler(this::handleMethodCall)
    }

    private fun  handleMethodCall(call: MethodCall, result: MethodChannel.Result){
        AppLog.i("whs","from flutter,navigation:${call.method}")
        when (call.method) {
            "navigation" -> {
                navigation(call.arguments, result)
            }
        }
    }


    fun navigation(arguments: Any?, result: MethodChannel.Result) {
        val context = TeamFlutterManager.activity
    }
}
