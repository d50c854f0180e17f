/*
 * Wires the plugin into a Flutter engine: on attach it installs the three host APIs on the
 * engine's binary messenger and registers a platform view factory under a fixed view type; on
 * detach it clears the same three handlers. MediaPlayerApi receives the application context and
 * the engine's texture registry.
 */
package i.media.bridge

import androidx.annotation.NonNull
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import unnamed.SkyPlatformViewFactory

class SkyMediaPlugin : FlutterPlugin, MethodCallHandler {

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        MediaPlayerHostApiSetup.setup(messenger, MediaPlayerApi(flutterPluginBinding.applicationContext, flutterPluginBinding.textureRegistry, messenger))
        VideoEditorHostApiSetup.setup(messenger, VideoEditorPlugin(messenger))
        TextureSizeHostApiSetup.setup(messenger, TextureSizeApi(messenger))
        flutterPluginBinding.platformViewRegistry.registerViewFactory("com.yy.skymedia.SkyEditPlayerViewTest", SkyPlatformViewFactory())
    }

    override fun onDetachedFromEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        val messenger= flutterPluginBinding.binaryMessenger
        // Passing null unregisters each handler; players still in PlayerRegistry are not destroyed
        // here.
        MediaPlayerHostApiSetup.setup(messenger, null)
        VideoEditorHostApiSetup.setup(messenger, null)
        TextureSizeHostApiSetup.setup(messenger, null)

    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        // Any method call routed to this handler is answered as not implemented.
        result.notImplemented()
    }
}
