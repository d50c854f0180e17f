// Stand-in for Flutter's plugin interface and the binding the engine hands each plugin.
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry
import io.flutter.view.TextureRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)

    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(
        val applicationContext: Context,
        val binaryMessenger: BinaryMessenger,
        val textureRegistry: TextureRegistry,
        val platformViewRegistry: PlatformViewRegistry
    )
}
