package app.push

import android.content.Context
import app.log.AppLog

/**
 * Push entry point. No push service is bundled, so init only keeps the application context.
 */
class PushManager private constructor() {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
        AppLog.i("PushManager", "init")
    }

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
