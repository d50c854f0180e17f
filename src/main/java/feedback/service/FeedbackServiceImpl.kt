/*
 * Declared through @ServiceRegister as the IFeedbackService implementation. Each sendFeedback call
 * logs a fixed version line and then passes the data to FeedbackTaskManager, which starts a new
 * flush task.
 */
package feedback.service

import app.log.AppLog
import tv.athena.annotation.ServiceRegister
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.IFeedbackService

@ServiceRegister(serviceInterface = IFeedbackService::class)
 class FeedbackServiceImpl: IFeedbackService {

     override fun sendFeedback(feedbackData: FeedbackData) {
        AppLog.i("FeedbackService", "version: 1.2.33-acme")
        FeedbackTaskManager.startFlushTask(feedbackData)
    }
}
