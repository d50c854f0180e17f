/*
 * Builds a new instance of each listed plugin and adds it to the engine's plugin registry, which
 * attaches it to that engine.
 */
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

/**
 * Registers the app's Flutter plugins with each engine, one line per plugin.
 */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        // Plugins are added in list order, and each call makes new objects, so every engine gets
        // its own plugin instances.
        flutterEngine.plugins.add(app.device.DeviceInfoPlugin())
        flutterEngine.plugins.add(app.gallery.GalleryPlugin())
        flutterEngine.plugins.add(app.wakelock.WakelockPlugin())
        flutterEngine.plugins.add(flutter.feedback.FlutterFeedbackPlugin())
        flutterEngine.plugins.add(com.example.flutterimagecompress.FlutterImageCompressPlugin())
        flutterEngine.plugins.add(i.media.bridge.SkyMediaPlugin())
        flutterEngine.plugins.add(com.example.music_library_plugin.MusicLibraryPlugin())
    }
}
