package app.device.id

import android.content.Context
import java.util.UUID

/**
 * A random id made on first use and kept in this install's preferences, so it stays the same until the app's
 * data is cleared.
 */
object DeviceIdProvider {
    private const val PREFS = "device_id"
    private const val KEY = "id"

    @Synchronized
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY, it).apply() }
    }
}
