/*
 * Answers each AxisBuilder request for IFeedbackService with a newly constructed
 * FeedbackServiceImpl.
 */
package tv.athena.feedback.api

import axis.center.AxisBuilder
import feedback.service.FeedbackServiceImpl

class `IFeedbackService$$AxisBinder` : AxisBuilder<IFeedbackService> {
    override fun buildAxisPoint(axisPoint: Class<IFeedbackService>): IFeedbackService {
        return FeedbackServiceImpl()
    }
}
