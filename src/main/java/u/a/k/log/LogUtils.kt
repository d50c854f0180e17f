package u.a.k.log

import android.util.Log
import u.a.k.text.formatCompat

/**
 * This class front-end the logging for Android system.
 */
object LogUtils {
    /**
     * The customized logger.
     *
     * @get:return Customized logger.
     * @param logger The customized logger.
     */
    var logger : Logger? = null

    /**
     * Show error message.
     *
     * @param tag  TAG that prefix the logging.
     * @param format    format of the log.
     * @param e         exception to show.
     * @param args      arguments of the log.
     */
    @JvmStatic
    fun error(tag: String, format: String, e: Throwable?, vararg args: Any) {
        // The property is read twice, and the safe call covers it being cleared in between.
        if ( logger != null ) {
            // With a custom logger set, formatting and the stack trace are left to it.
            logger?.error(tag, format, e, *args)
        } else {
            // The stack trace is appended before formatting, so a % in it is parsed too, and a
            // failed format logs the raw text.
            var logStr = if (e != null) {
                (format + " \nException occurs at " + Log.getStackTraceString(e)).formatCompat(*args)
            } else {
                format.formatCompat(*args)
            }
            Log.e(tag, logStr)
        }
    }

    /**
     * Show info message.
     *
     * @param tag  TAG that prefix the logging.
     * @param format    format of the log.
     * @param args      arguments of the log.
     */
    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any) {
        if ( logger != null ) {
            logger?.info(tag, format, *args)
        } else {
            Log.i(tag, format.formatCompat(*args))
        }
    }
}
