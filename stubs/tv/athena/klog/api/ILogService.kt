// Stand-in for the athena klog service: hands out the log-file configuration of the klog stand-in.
package tv.athena.klog.api

import axis.center.AxisBuilder

interface ILogService {
    fun a(): LogConfig?
}

/** Log-file settings: c size of one file, a file count, d file name (b, the total size, is not kept); apply() hands them to the logger. */
class LogConfig {
    var fileSize = 0
    var fileCount = 0
    var name = ""

    fun b(size: Long) = this
    fun c(size: Int) = apply { fileSize = size }
    fun a(count: Int) = apply { fileCount = count }
    fun d(fileName: String) = apply { name = fileName }
    fun apply() {
        u.a.i.c.b.b.config = this
    }
}

class `ILogService$$AxisBinder` : AxisBuilder<ILogService> {
    override fun buildAxisPoint(clazz: Class<ILogService>): ILogService = object : ILogService {
        private val config = LogConfig()
        override fun a() = config
    }
}
