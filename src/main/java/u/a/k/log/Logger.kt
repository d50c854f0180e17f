package u.a.k.log

/**
 * The Logger interface provide logging for Android system.
 */
interface Logger {

    /**
     * Show info message.
     *
     * @param tag     TAG that prefix the logging.
     * @param format      format of the log.
     * @param arguments   arguments of the log.
     */
    fun info(tag: String, format: String, vararg arguments: Any)

    /**
     * Show error message.
     *
     * @param tag  TAG that prefix the logging.
     * @param format    format of the log.
     * @param e         exception to show.
     * @param arguments arguments of the log.
     */

    fun error(tag: String, format: String, e: Throwable?, vararg arguments: Any)
}
