// Stand-in for athena's RuntimeInfo: the process-wide facts the app records at start
// (application context, package, process name, debug flag, manifest meta-data).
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

    @JvmField
    var debuggable: Boolean = false

    @JvmField
    var metaData: Map<String, String?> = emptyMap()

    @JvmStatic
    fun b(): Context = sAppContext

    internal fun hasContext() = ::sAppContext.isInitialized

    fun app(context: Context) = apply { sAppContext = context.applicationContext ?: context }

    fun appId(id: String) = apply { appId = id }

    fun processName(name: String?) = apply {
        a = name
        e = name == appId
    }

    fun isDebuggable(value: Boolean) = apply { debuggable = value }

    fun sMetaData(data: Map<String, String?>) = apply { metaData = data }
}
