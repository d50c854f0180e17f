package u.a.k.stats

/**
 * EventListener interface provides event and error reporting.
 */
interface EventListener {
    /**
     * Report event and error messages.
     *
     * eventCode:        The error code number.
     * eventUri:         The request URI.
     * time:             The request duration.
     * retCode:          The return code.
     */
    fun onEvent(eventCode: Int, eventUri: String, time: Long, retCode: String)
}
