// Stand-in for the athena klog logger interface. Levels as this stand-in uses them:
// a/f debug (format/plain), d/e info, j/k warn, i verbose, b/h error (format/plain, with cause),
// c error with a lazy message, g toggles console output.
package tv.athena.klog.api

interface ILog {
    fun a(tag: String, message: String, vararg args: Any)
    fun b(tag: String, message: String, error: Throwable?, vararg args: Any)
    fun c(tag: String, message: () -> Any, error: Throwable?)
    fun d(tag: String, message: String, vararg args: Any)
    fun e(tag: String, message: String)
    fun f(tag: String, message: String)
    fun g(console: Boolean)
    fun h(tag: String, message: String, error: Throwable?)
    fun i(tag: String, message: String)
    fun j(tag: String, message: String, vararg args: Any)
    fun k(tag: String, message: String)
}
