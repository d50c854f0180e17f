/*
 * Implements StatisticsReporter on Firebase Analytics. Each of the three report methods builds a
 * Bundle and funnels it through logEvent, which adds "hido_device_id" from AppInfo and then calls
 * FirebaseAnalytics.logEvent. The Context passed to logEventByKey and logEventWithContent is not
 * used.
 */
package i.a.a.cache.analytics

import android.content.Context
import android.os.Bundle
import app.main.module.media.AppInfo
import app.platform.base.report.statistics.StatisticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.dralavo.commonutil.system.RuntimeContext

class FirebaseStatisticsImpl(ctx: Context) : StatisticsReporter {
    @JvmField
    val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(ctx)

    override fun reportEvent(eventName: String) {
        logEventByKey(RuntimeContext.getContext(), eventName)
    }

    override fun reportEventWithValue(eventName: String, value: String?) {
        logEventWithContent(RuntimeContext.getContext(), eventName, value)
    }

    override fun reportEventWithMap(eventName: String,
                                    value: String?,
                                    labelMap: HashMap<String, String>?
    ) {
        val params = Bundle()
        // The value is stored under the event name itself, and only when the label map is
        // non-empty; reportEventWithMap("share", "ok", {"from": "home"}) sends from=home and
        // share=ok plus the device id.
        if (null != labelMap && labelMap.size > 0) {
            val iterator = labelMap.entries.iterator()
            while (iterator.hasNext()) {
                val (key, value1) = iterator.next()

                params.putString(key, value1)
            }
            value?.also { params.putString(eventName, it) }
        }
        logEvent(eventName, params)
    }
    fun addDeviceId(bundle: Bundle?): Bundle {
        bundle?.putString("hido_device_id", AppInfo.getDeviceId())
        // A null bundle throws here; logEvent never passes null, because it substitutes an empty
        // Bundle first.
        return bundle!!
    }

    fun logEvent(event: String, params: Bundle?) {
        val bundleParams = params ?: Bundle()
        addDeviceId(bundleParams)
        analytics.logEvent(event, bundleParams)
    }

    fun logEventByKey(ctx: Context?, key: String) {
        logEvent(key, null)
    }

    fun logEventWithContent(ctx: Context?, key: String, content: String?) {
        val bundleParams = Bundle()
        bundleParams.putString("content", content)
        logEvent(key, bundleParams)
    }
}
