/*
 * Starts the Adjust SDK in the production environment with verbose logging, background sending and
 * cost data, then hooks activity lifecycle events into it.
 */
package app.analytics

import android.app.Application
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel

object AdjustInitializer {
    fun initialize(application: Application) {
        val config = AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", "production")
        config.setLogLevel(LogLevel.VERBOSE)
        config.setSendInBackground(true)
        config.setNeedsCost(true)
        Adjust.onCreate(config)
        // Without these callbacks, nothing in this code calls Adjust.onResume or Adjust.onPause.
        val activityLifecycleCallbacks = AdjustLifecycleCallbacks()
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }
}
