package com.example.music_library_plugin

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.annotation.NonNull
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.ui.repo.MusicLocalRepository
import com.google.gson.Gson
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** MusicLibraryPlugin */
class MusicLibraryPlugin: FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private lateinit var channel : MethodChannel
  private lateinit var context : Context

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "music_library_plugin")
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
  }

  /**
   * Dispatches on the method name, and any unknown name is answered with notImplemented.
   */
  override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
    if (call.method == "getPlatformVersion") {
      result.success("Android ${android.os.Build.VERSION.RELEASE}")
    } else if (call.method == "getLocalMusic") {
      loadLocalMusic(result)
    } else {
      result.notImplemented()
    }
  }

  private fun loadLocalMusic(@NonNull result: Result) {
      // The query runs on the IO dispatcher inside queryLocalMusic; the reply is sent on the main
      // thread, as Flutter requires.
      CoroutineScope(Dispatchers.Main).launch {
          try {
              // This replaces the shared launch option with a fresh default on every call, so both
              // duration bounds always come from MSLaunchOption defaults.
              MSServices.launchOption = MSLaunchOption()
              // The cast relies on the application context stored at attach. A failed cast is
              // caught below and reported as an error.
              val repository = MusicLocalRepository(context as Application)
              val minDuration = MSServices.launchOption.minDurationMs;
              val maxDuration = MSServices.launchOption.maxDurationMs;
              val items: List<*> = repository.queryLocalMusic(minDuration, maxDuration)
              val json: String = Gson().toJson(items);
              // Gson encodes an empty list as "[]", so an empty library still gets a success
              // reply.
              if (!TextUtils.isEmpty(json)) result.success(json);
          } catch (e: Exception) {
              // Any failure in the query or encoding reaches Dart with the fixed code "Get local
              // music failed".
              result.error("Get local music failed", e.localizedMessage, e.toString())
          }
      }
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler is cleared here. The next onAttachedToEngine creates a new channel.
    channel.setMethodCallHandler(null)
  }
}
