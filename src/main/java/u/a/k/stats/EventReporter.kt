package u.a.k.stats

/**
 * EventReporter reports event and error messages into the EventListener.
 */
object EventReporter {
    var listener: EventListener? = null

    @JvmStatic
    fun reportEvent(eventCode: Int, uri: String, time: Long, retCode: String) {
        // Events are dropped silently while no listener is set.
        listener?.onEvent(eventCode, uri, time, retCode)
    }
}
