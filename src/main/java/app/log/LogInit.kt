/*
 * Configures logging. initLogger sizes the log service's files and wraps the logger from
 * u.a.i.c.b.b.h() in ThreadTagLogger, and installLogger wraps it in CrashlyticsLogger; each passes
 * the wrapper to u.a.i.c.b.b.k() only when h() returns non-null.
 */
package app.log

import android.content.Context

import tv.athena.klog.api.ILogService
import tv.athena.util.RuntimeInfo

fun installLogger(context: Context) {
    val logger = u.a.i.c.b.b.h()
    if (logger != null) {
        u.a.i.c.b.b.k(CrashlyticsLogger(logger))
    }
}

fun initLogger(context: Context) {
    try {
        val iLogService = axis.center.AxisCenter.getService(ILogService::class.java)
        if (iLogService != null) {
            val logConfig = iLogService.a()
            if (logConfig != null) {
                // 100 * 1024 * 1024 = 104,857,600, built as a Long; the next value is 4 * 1024 *
                // 1024 = 4,194,304 as an Int.
                logConfig.b(100 * 1024 * 1024L)
                logConfig.c(4 * 1024 * 1024)
                logConfig.a(getMaxFileCount())
                logConfig.d(RuntimeInfo.a ?: "").apply()
                logConfig.apply()
            }
        }


        val logger = u.a.i.c.b.b.h()
        if (logger != null) {
            u.a.i.c.b.b.k(ThreadTagLogger(logger))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

}


fun getMaxFileCount(): Int {
    return u.a.i.c.c.f.c()
}
