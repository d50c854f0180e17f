/*
 * Static logging calls for Java and Kotlin that forward to the ILog that u.a.i.c.b.b.h() returns,
 * which is fetched again on every call. When that returns null, the call does nothing. The format
 * variants pass their arguments through args first, and several names are aliases of others.
 */
package app.log

import tv.athena.klog.api.ILog

/**
 * The app's one log front: every line goes to the current klog logger, so the thread tag and
 * Crashlytics wrappers installed by initLogger/installLogger see it too.
 */
object AppLog {
    private fun logger(): ILog? = u.a.i.c.b.b.h()

    /**
     * Copies the varargs into an array with no nulls, replacing each null with the string "null";
     * for example ("a", null) becomes ["a", "null"].
     */
    private fun args(args: Array<out Any?>): Array<Any> = Array(args.size) { args[it] ?: "null" }

    @JvmStatic
    fun d(tag: String, message: String) = debug(tag, message)

    @JvmStatic
    fun debug(tag: String, message: String) {
        logger()?.f(tag, message)
    }

    @JvmStatic
    fun debugFormat(tag: String, format: String, vararg args: Any?) {
        logger()?.a(tag, format, *args(args))
    }

    @JvmStatic
    fun i(tag: String, message: String) = log(tag, message)

    @JvmStatic
    fun log(tag: String, message: String) {
        logger()?.e(tag, message)
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) {
        logger()?.d(tag, format, *args(args))
    }

    @JvmStatic
    fun warn(tag: String, format: String, vararg args: Any?) {
        logger()?.j(tag, format, *args(args))
    }

    /**
     * Same as errorWithCause with no cause.
     */
    @JvmStatic
    fun error(tag: String, message: String) = errorWithCause(tag, message, null)

    @JvmStatic
    fun errorFormat(tag: String, format: String, vararg args: Any?) {
        logger()?.b(tag, format, null, *args(args))
    }

    @JvmStatic
    fun errorWithCause(tag: String, message: String, error: Throwable?) {
        logger()?.h(tag, message, error)
    }
}
