// Stand-in for the Athena feedback SDK's FeedbackData: what one feedback upload sends, where, and whom it tells.
package tv.athena.feedback.api

import java.io.File

class FeedbackData private constructor(b: a) {
    val appId = b.appId
    val uid = b.uid
    val content = b.content
    val photoPaths = b.photoPaths
    val extraFiles = b.extraFiles
    val guid = b.guid
    val contactInfo = b.contactInfo
    val g = b.g
    val i = b.i
    val url = b.url
    val listener = b.listener

    class a(internal val appId: String, internal val uid: Long, internal val content: String) {
        internal var contactInfo = ""
        internal var extraFiles: List<File> = emptyList()
        internal var listener: FeedbackStatusListener? = null
        internal var guid = ""
        internal var photoPaths: List<String> = emptyList()
        internal var g = ""
        internal var url = ""
        internal var i = ""

        fun b(contactInfo: String) = apply { this.contactInfo = contactInfo }
        fun c(extraFiles: List<File>) = apply { this.extraFiles = extraFiles }
        fun d(listener: FeedbackStatusListener) = apply { this.listener = listener }
        fun e(guid: String) = apply { this.guid = guid }
        fun f(photoPaths: List<String>) = apply { this.photoPaths = photoPaths }
        fun g(value: String) = apply { g = value }
        fun h(url: String) = apply { this.url = url }
        fun i(value: String) = apply { i = value }
        fun a() = FeedbackData(this)
    }

    interface FeedbackStatusListener {
        fun a(progress: Int)
        fun b(failReason: FailReason)
        fun onComplete()

        enum class FailReason { CollectLogFail, UploadFail }
    }
}
