/*
 * Keeps one current LogFlushTask. Each startFlushTask call logs any previous task as abandoned and
 * replaces it with a started task built from the feedback data. This code only logs the old task
 * and does not stop it.
 */
package feedback.service

import app.log.AppLog
import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.hide.logflush.LogFlushTask

object FeedbackTaskManager {

    var enabled = false
        private set
    var currentTask: LogFlushTask? = null
    fun startFlushTask(feedbackData: FeedbackData) {
        currentTask?.let {
            AppLog.log(it.tag, "currentLogFlushTask id ${currentTask?.id} is abandoned")

        }

        currentTask = LogFlushTask(feedbackData)
        currentTask?.start()
    }
}
