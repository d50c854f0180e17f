/*
 * Serves the senior editor config to Flutter as a JSON string over the
 * com.ai.fly/seniorEditorConfig channel when the "seniorEditorConfig" method is called.
 */
package app.flutter.channel

import app.editor.config.EditorConfigHolder
import app.util.toJson
import i.a.a.flutter.FlutterHandler
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Provide the senior editor config.
 *
 * Channel name: com.ai.fly/seniorEditorConfig
 */
class SeniorEditorConfigChannel : FlutterHandler {
    override fun handle(binaryMessenger: BinaryMessenger) {
        MethodChannel(
            binaryMessenger,
            "com.ai.fly/seniorEditorConfig"
        ).setMethodCallHandler(this::handleMethodCall)
    }

    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "seniorEditorConfig" -> {
                getSeniorEditorConfig(result)
            }
        }
    }

    /**
     * Send the serialized senior editor config to flutter.
     */
    fun getSeniorEditorConfig(result: MethodChannel.Result) {
        // Reading and serializing the config share one try block. A failure in either reaches
        // Flutter as error code "-2" with no details, and nothing is thrown out of the handler.
        try {
            val editorConfig = EditorConfigHolder.getEditorConfig()
            val config = toJson(editorConfig)
            result.success(config)
        } catch (e: Exception) {
            result.error("-2", "senior editor config fail", null)
        }
    }

}
