/*
 * Exposes image compression to Dart over the "flutter_image_compress" method channel. On attach it
 * keeps the application context and registers itself as the channel's handler; each call then gets
 * a fresh ImageCompressor built around that call and its result, and the compressor answers Dart
 * itself. Detaching removes the handler.
 */
package com.example.flutterimagecompress

import android.content.Context
import image.async.ImageCompressor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

/** FlutterImageCompressPlugin: compresses image files on "flutter_image_compress" through ImageCompressor. */
class FlutterImageCompressPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Both fields are set in onAttachedToEngine before the handler is registered, so onMethodCall
     * always finds them initialised.
     */
    private lateinit var channel: MethodChannel
    private lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_image_compress")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Any other method name answers notImplemented, which Dart sees as a
        // MissingPluginException.
        when (call.method) {
            "compressWithFile" -> ImageCompressor(call, result).compressToBytes(context)
            "compressWithFileAndGetFile" -> ImageCompressor(call, result).compressToFile(context)
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }
}
