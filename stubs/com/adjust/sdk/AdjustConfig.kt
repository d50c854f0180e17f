// Stand-in for the Adjust SDK's configuration (see Adjust.kt). Nothing is sent, so the log level, background sending
// and cost data settings change nothing here.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(context: Context, appToken: String, val environment: String) {
    fun setLogLevel(level: LogLevel) {
    }

    fun setSendInBackground(value: Boolean) {
    }

    fun setNeedsCost(value: Boolean) {
    }
}
