// Stand-in for athena's RuntimeInfo: the process-wide facts the app records at start and reads
// (application context, package, process name); the debug flag and manifest meta-data it is handed are not kept.
package tv.athena.util

import android.content.Context

object RuntimeInfo {
    const val META_DATA_HIYAPPKEY = "HIYAPPKEY"
    const val META_DATA_UMENG_CHANNEL = "UMENG_CHANNEL"

    @JvmStatic
    lateinit var sAppContext: Context

    @JvmField
    var appId: String = ""

    /** The current process name. */
    @JvmField
    var a: String? = null

    /** True in the app's main process (process name equals the package). */
    @JvmField
    var e: Boolean = false

    @JvmStatic
    fun b(): Context = sAppContext

    internal fun hasContext() = ::sAppContext.isInitialized

    fun app(context: Context) = apply { sAppContext = context.applicationContext ?: context }

    fun appId(id: String) = apply { appId = id }

    fun processName(name: String?) = apply {
        a = name
        e = name == appId
    }

    fun isDebuggable(value: Boolean) = this

    fun sMetaData(data: Map<String, String?>) = this
}
