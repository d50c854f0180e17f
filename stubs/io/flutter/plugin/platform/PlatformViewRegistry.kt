// Stand-in for Flutter's platform-view registry: view factories by view type, and the views the Dart side creates
// over the "flutter/platform_views" channel (create {id, viewType, params} / dispose {id}).
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class PlatformViewRegistry(private val context: Context, messenger: BinaryMessenger) {
    private val factories = HashMap<String, PlatformViewFactory>()
    val views = HashMap<Int, PlatformView>()

    init {
        MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler { call, result ->
            val args = call.arguments as Map<*, *>
            val id = args["id"] as Int
            when (call.method) {
                "create" -> {
                    val factory = factories[args["viewType"]]
                        ?: return@setMethodCallHandler result.error("error", "Unknown view type ${args["viewType"]}", null)
                    val view = factory.create(context, id, args["params"])
                    // A reused id silently replaces the earlier view without disposing it, whereas
                    // Flutter's platform-views controller throws for an id already in use.
                    views[id] = view
                    view.getView()
                    result.success(id)
                }
                "dispose" -> { views.remove(id)?.dispose(); result.success(null) }
                else -> result.notImplemented()
            }
        }
    }

    fun registerViewFactory(viewTypeId: String, factory: PlatformViewFactory): Boolean = factories.putIfAbsent(viewTypeId, factory) == null
}
