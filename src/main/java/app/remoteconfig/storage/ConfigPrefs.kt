/*
 * Persists the last remote-config fetch time in the private "config" SharedPreferences. init opens
 * the file only once, and until then reads return 0 and writes are dropped. Writes use apply, so
 * they reach disk asynchronously.
 */
package app.remoteconfig.storage

import android.content.Context
import android.content.SharedPreferences

class ConfigPrefs {
    private var prefs: SharedPreferences? = null

    fun init(context: Context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE)
        }
    }

    fun getLastFetchTime(): Long {
        return prefs?.getLong("last_fetch_time", 0L) ?: 0L
    }

    fun setLastFetchTime(time: Long) {
        prefs?.edit()?.putLong("last_fetch_time", time)?.apply()
    }

    companion object {
        val instance =
            ConfigPrefs()
    }
}
