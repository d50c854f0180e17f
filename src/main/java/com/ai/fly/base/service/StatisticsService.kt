/*
 * Declares one reporting call that sends an event id, a label and string parameters.
 */
package com.ai.fly.base.service

import androidx.annotation.Keep
import java.util.HashMap

@Keep
interface StatisticsService {

    fun reportAdjust(eventId: String, label: String, params: HashMap<String, String>)
}
