/*
 * Forwards a statistics event to the Adjust SDK, copying every params entry into a partner
 * parameter; the label argument is not used.
 */
package app.statistics

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.ai.fly.base.service.StatisticsService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = StatisticsService::class)
class AdjustStatisticsService : StatisticsService {

    override fun reportAdjust(eventId: String, label: String, params: HashMap<String, String>) {
        val adjustEvent = AdjustEvent(eventId)
        for ((key, value) in params) {
            adjustEvent.addPartnerParameter(key, value)
        }
        Adjust.trackEvent(adjustEvent)
    }
}
