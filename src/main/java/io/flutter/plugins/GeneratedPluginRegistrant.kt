package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

/**
 * Registers the app's Flutter plugins with each engine, one line per plugin.
 */
object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(com.example.music_library_plugin.MusicLibraryPlugin())
    }
}
