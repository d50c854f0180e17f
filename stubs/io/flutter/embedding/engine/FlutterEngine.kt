// Stand-in for the Flutter engine: no Dart VM or renderer. It holds the DartExecutor (messenger), the textures,
// the platform views and the plugins, which it registers through the app's GeneratedPluginRegistrant.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import android.graphics.SurfaceTexture
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.platform.PlatformViewRegistry
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.view.TextureRegistry

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    /**
     * Private here, where Flutter's engine exposes its renderer through getRenderer.
     */
    private val renderer: TextureRegistry = Textures()
    val platformViewRegistry = PlatformViewRegistry(context.applicationContext, dartExecutor)
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor, renderer, platformViewRegistry))

    init {
        // The registrant is called directly, so a plugin that throws while attaching escapes this
        // constructor; Flutter finds it by reflection and logs such a failure.
        GeneratedPluginRegistrant.registerWith(this)
    }

    class Plugins(private val binding: FlutterPlugin.FlutterPluginBinding) {
        private val plugins = LinkedHashMap<Class<out FlutterPlugin>, FlutterPlugin>()
        private var activityBinding: ActivityPluginBinding? = null

        fun add(plugin: FlutterPlugin) {
            if (plugins.containsKey(plugin.javaClass)) return
            plugins[plugin.javaClass] = plugin
            plugin.onAttachedToEngine(binding)
            activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
        }

        fun attachToActivity(activity: Activity) {
            detachFromActivity()
            activityBinding = ActivityPluginBinding(activity).also { b -> plugins.values.forEach { (it as? ActivityAware)?.onAttachedToActivity(b) } }
        }

        fun detachFromActivity() {
            if (activityBinding == null) return
            activityBinding = null
            plugins.values.forEach { (it as? ActivityAware)?.onDetachedFromActivity() }
        }
    }

    private class Textures : TextureRegistry {
        private var nextId = 0L

        override fun createSurfaceTexture(): TextureRegistry.SurfaceTextureEntry {
            val texture = SurfaceTexture(0)
            val id = nextId++
            return object : TextureRegistry.SurfaceTextureEntry {
                override fun surfaceTexture() = texture
                override fun id() = id
                override fun release() = texture.release()
            }
        }
    }
}
