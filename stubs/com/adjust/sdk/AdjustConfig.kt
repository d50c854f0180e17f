// Stand-in for the Adjust SDK's configuration (see Adjust.kt).
package com.adjust.sdk

import android.content.Context

class AdjustConfig(val context: Context, val appToken: String, val environment: String) {
    var level: LogLevel = LogLevel.INFO
    var inBackground = false
    var costNeeded = false

    fun setLogLevel(level: LogLevel) {
        this.level = level
    }

    fun setSendInBackground(value: Boolean) {
        inBackground = value
    }

    fun setNeedsCost(value: Boolean) {
        costNeeded = value
    }
}
