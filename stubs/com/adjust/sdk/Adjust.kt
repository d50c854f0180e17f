// Stand-in for the Adjust attribution SDK (not served): keeps the configuration, tracks the foreground
// state and writes each tracked event to logcat (tag "Adjust") instead of sending it to Adjust's servers.
package com.adjust.sdk

import android.util.Log

object Adjust {
    @JvmStatic
    var config: AdjustConfig? = null
        private set

    @JvmStatic
    var resumed = false
        private set

    @JvmStatic
    fun onCreate(config: AdjustConfig) {
        this.config = config
    }

    @JvmStatic
    fun onResume() {
        resumed = true
    }

    @JvmStatic
    fun onPause() {
        resumed = false
    }

    @JvmStatic
    fun trackEvent(event: AdjustEvent) {
        val cfg = config ?: return
        Log.i("Adjust", "event ${event.eventToken} ${cfg.environment} partner=${event.partnerParameters}")
    }
}
