// Stand-in for the Athena feedback SDK's service interface; `a` is the name callers use for sendFeedback.
package tv.athena.feedback.api

interface IFeedbackService {
    fun sendFeedback(feedbackData: FeedbackData)

    fun a(feedbackData: FeedbackData) = sendFeedback(feedbackData)
}
