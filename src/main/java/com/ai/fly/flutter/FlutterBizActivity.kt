/*
 * Hosts Flutter screens on the cached engine registered as "team_engine_id", so a route opens
 * without starting a separate engine. createIntent initializes TeamFlutterManager and passes the
 * route as the "RouteName" extra. onCreate initializes the manager again before super.onCreate,
 * publishes this activity as TeamFlutterManager.activity, and then checks that the engine still
 * exists. Activity results go first to the ShareService bound in AxisCenter, then to the manager's
 * handlers in list order until one consumes them. onDestroy clears the published activity.
 */
package com.ai.fly.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import i.a.a.flutter.TeamFlutterManager
import app.log.AppLog
import axis.center.AxisCenter
import com.ai.fly.base.service.ShareService
import plugin.host.engine.report.EngineReporter

/**
 * 独立的flutter页面activity，使用缓存的flutter引擎
 */
class FlutterBizActivity : FlutterActivity() {
    companion object {
        fun createIntent(context: Context, routeName: String): Intent {
            AppLog.debug("FlutterBizActivity", "routeName=$routeName")
            TeamFlutterManager.initFlutter()
            return FlutterBizActivity.CachedEngineIntentBuilder("team_engine_id").build(context).apply {
                putExtra("RouteName", routeName)
            }
        }
    }

    /**
     * This subclass makes the builder launch FlutterBizActivity rather than the plain
     * FlutterActivity.
     */
    class CachedEngineIntentBuilder(cachedEngineId:String) : FlutterActivity.CachedEngineIntentBuilder(FlutterBizActivity::class.java,cachedEngineId)

    fun verifyCachedEngine() {
        // Throws if the cached engine or its executor is gone.
        TeamFlutterManager.engine?.dartExecutor!!
        val reporter = EngineReporter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs before the handler loop, and is skipped when getService returns null.
        AxisCenter.getService(ShareService::class.java)?.onActivityResult(requestCode, resultCode, data)
        AppLog.info("FlutterBizActivity", "onActivityResult size: ${TeamFlutterManager.activityResultHandlers.size}")
        for (handler in TeamFlutterManager.activityResultHandlers) {
            val consumed = handler.onActivityResult(requestCode, resultCode, data)
            if (consumed) {
                // The result was consumed by a handler. Stop letting handlers consume the result.
                break
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate, because FlutterActivity looks up the cached engine by
        // its id during onCreate.
        TeamFlutterManager.initFlutter()
        super.onCreate(savedInstanceState)
        AppLog.info("FlutterBizActivity", "onCreate")
        TeamFlutterManager.activity = this
        // Runs after super.onCreate, so the engine has already been attached when it is checked.
        verifyCachedEngine()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with "activity = this" in onCreate.
        TeamFlutterManager.activity = null
        AppLog.info("FlutterBizActivity", "onDestroy")
    }

    override fun onPause() {
        super.onPause()
        AppLog.info("FlutterBizActivity", "onPause isFinishing: ${isFinishing}")
    }
}
