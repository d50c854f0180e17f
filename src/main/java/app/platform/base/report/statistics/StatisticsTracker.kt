/*
 * Fans each event out to the reporters registered under Class keys, all held by the single
 * instance from getInstance. Each call maps to one StatisticsReporter method. Events sent before
 * any register reach nobody.
 */
package app.platform.base.report.statistics

import java.util.concurrent.ConcurrentHashMap

/**
 * The app's one statistics entry: events go to every registered StatisticsReporter.
 */
class StatisticsTracker private constructor() {
    /**
     * Registering again with the same key replaces the earlier reporter. ConcurrentHashMap lets
     * register run during a dispatch without throwing.
     */
    private val reporters = ConcurrentHashMap<Class<*>, StatisticsReporter>()

    fun register(key: Class<*>, reporter: StatisticsReporter) {
        reporters[key] = reporter
    }

    fun onEvent(eventName: String) = logEvent(eventName)

    fun logEvent(eventName: String) {
        reporters.values.forEach { it.reportEvent(eventName) }
    }

    fun reportEvent(eventName: String, value: String?) {
        reporters.values.forEach { it.reportEventWithValue(eventName, value) }
    }

    fun logEventWithParams(eventName: String, value: String?, params: HashMap<String, String>?) =
        reportEventWithMap(eventName, value, params)

    fun reportEventWithMap(eventName: String, value: String?, labelMap: HashMap<String, String>?) {
        reporters.values.forEach { it.reportEventWithMap(eventName, value, labelMap) }
    }

    companion object {
        private val instance = StatisticsTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
