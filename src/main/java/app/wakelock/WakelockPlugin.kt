/*
 * Connects the Flutter wakelock API to a WakelockController. Attaching to the engine registers
 * this plugin as the handler and creates the controller, and attaching to an activity passes that
 * activity to the controller. Detaching from an activity clears it, and detaching from the engine
 * unregisters the handler and drops the controller.
 */
package app.wakelock

import app.wakelock.Messages.WakelockApi
import app.wakelock.Messages.WakelockMessage
import app.wakelock.Messages.WakelockStatus
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class WakelockPlugin : FlutterPlugin, ActivityAware, WakelockApi {
    @JvmField
    var controller: WakelockController? = null

    /**
     * Throws NoActivityException from the controller while no activity is attached.
     */
    override fun isEnabled(): WakelockStatus {
        return controller!!.getStatus()
    }

    override fun setEnabled(enabled: WakelockMessage?) {
        controller!!.setWakelock(enabled!!)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        WakelockApiRegistrar.setup(binding.binaryMessenger, this)
        controller = WakelockController()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        WakelockApiRegistrar.setup(binding.binaryMessenger, null)
        controller = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // With no controller, which is the case before engine attachment, the activity is ignored.
        controller?.setActivity(binding.activity)
    }

    /**
     * The activity is cleared during recreation and set again by the reattach path, so the old
     * activity is not kept.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        controller?.setActivity(null)
    }
}
