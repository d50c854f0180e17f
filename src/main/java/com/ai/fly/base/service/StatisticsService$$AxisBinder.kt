/*
 * Binds StatisticsService lookups to AdjustStatisticsService and builds a new instance on every
 * buildAxisPoint call.
 */
package com.ai.fly.base.service

import app.statistics.AdjustStatisticsService
import axis.center.AxisBuilder

class `StatisticsService$$AxisBinder` : AxisBuilder<StatisticsService> {
    override fun buildAxisPoint(axisPoint: Class<StatisticsService>): StatisticsService {
        return AdjustStatisticsService()
    }
}
