package lib.common.util

import android.content.Context
import android.content.SharedPreferences
import tv.athena.util.RuntimeInfo

/**
 * The app's common preferences file.
 */
object SharedPrefs {
    private const val NAME = "common_prefs"

    private val prefs: SharedPreferences
        get() = RuntimeInfo.sAppContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String): String = prefs.getString(key, defValue) ?: defValue

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
