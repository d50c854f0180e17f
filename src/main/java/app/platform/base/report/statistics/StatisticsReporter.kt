package app.platform.base.report.statistics

/**
 * One statistics backend; StatisticsTracker hands every event to each registered reporter.
 */
interface StatisticsReporter {
    fun reportEvent(eventName: String)

    fun reportEventWithValue(eventName: String, value: String?)

    fun reportEventWithMap(eventName: String, value: String?, labelMap: HashMap<String, String>?)
}
