// Stand-in for the klog holder, under the minified name the code calls: h() gives the current logger,
// k() replaces it. The default logger writes to logcat and, once a LogConfig is applied, to rolling
// files under <filesDir>/logs.
package u.a.i.c.b

import android.util.Log
import java.io.File
import tv.athena.klog.api.ILog
import tv.athena.klog.api.LogConfig
import tv.athena.util.RuntimeInfo

object b {
    @JvmStatic
    var config: LogConfig? = null

    private var current: ILog = DefaultLogger

    @JvmStatic
    fun h(): ILog? = current

    @JvmStatic
    fun k(logger: ILog) {
        current = logger
    }
}

/** An error line with its cause, on the current logger. */
fun d(tag: String, message: String, error: Throwable?) {
    b.h()?.h(tag, message, error)
}

private object DefaultLogger : ILog {
    private var console = true

    override fun a(tag: String, message: String, vararg args: Any) = write(Log.DEBUG, tag, fmt(message, args), null)
    override fun b(tag: String, message: String, error: Throwable?, vararg args: Any) =
        write(Log.ERROR, tag, fmt(message, args), error)
    override fun c(tag: String, message: () -> Any, error: Throwable?) = write(Log.ERROR, tag, message().toString(), error)
    override fun d(tag: String, message: String, vararg args: Any) = write(Log.INFO, tag, fmt(message, args), null)
    override fun e(tag: String, message: String) = write(Log.INFO, tag, message, null)
    override fun f(tag: String, message: String) = write(Log.DEBUG, tag, message, null)
    override fun g(console: Boolean) {
        this.console = console
    }
    override fun h(tag: String, message: String, error: Throwable?) = write(Log.ERROR, tag, message, error)
    override fun i(tag: String, message: String) = write(Log.VERBOSE, tag, message, null)
    override fun j(tag: String, message: String, vararg args: Any) = write(Log.WARN, tag, fmt(message, args), null)
    override fun k(tag: String, message: String) = write(Log.WARN, tag, message, null)

    private fun fmt(message: String, args: Array<out Any>) =
        if (args.isEmpty()) message else try { String.format(message, *args) } catch (e: Exception) { message }

    @Synchronized
    private fun write(level: Int, tag: String, message: String, error: Throwable?) {
        val text = if (error == null) message else message + "\n" + Log.getStackTraceString(error)
        if (console) Log.println(level, tag, text)
        val cfg = b.config ?: return
        if (!RuntimeInfo.hasContext()) return
        val dir = File(RuntimeInfo.b().filesDir, "logs")
        dir.mkdirs()
        val name = cfg.name.ifEmpty { "klog" }
        val file = File(dir, "$name.txt")
        if (cfg.fileSize > 0 && file.length() > cfg.fileSize) {
            // Keeps fileCount files: name.txt is the newest, name-1.txt the one before it, and so on.
            for (n in cfg.fileCount - 2 downTo 1) File(dir, "$name-$n.txt").renameTo(File(dir, "$name-${n + 1}.txt"))
            file.renameTo(File(dir, "$name-1.txt"))
        }
        file.appendText("${System.currentTimeMillis()} $tag $text\n")
    }
}
