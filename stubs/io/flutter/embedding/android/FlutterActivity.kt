// Stand-in for Flutter's FlutterActivity: shows an empty view in place of Flutter's and attaches the cached engine
// named in its intent to itself (its ActivityAware plugins get this activity).
package io.flutter.embedding.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

open class FlutterActivity : Activity() {
    private var flutterEngine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engineId = intent.getStringExtra(EXTRA_CACHED_ENGINE_ID)
        flutterEngine = FlutterEngineCache.getInstance().get(engineId ?: "")
            ?: throw IllegalStateException("no engine is cached under id '$engineId'")
        flutterEngine!!.plugins.attachToActivity(this)
        setContentView(FrameLayout(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        flutterEngine?.plugins?.detachFromActivity()
    }

    open class CachedEngineIntentBuilder protected constructor(
        private val activityClass: Class<out FlutterActivity>,
        private val cachedEngineId: String
    ) {
        fun build(context: Context): Intent =
            Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId)
    }

    companion object {
        private const val EXTRA_CACHED_ENGINE_ID = "engine_id"
    }
}
