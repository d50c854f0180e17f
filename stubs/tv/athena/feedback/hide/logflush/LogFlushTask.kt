// Stand-in for the Athena feedback SDK's LogFlushTask: on a worker thread it collects the feedback's photos and
// extra files and posts them with the text fields as multipart/form-data to FeedbackData.url, then tells the
// listener. The system property "feedback.server" (e.g. http://127.0.0.1:8080) replaces the URL's scheme and host.
package tv.athena.feedback.hide.logflush

import tv.athena.feedback.api.FeedbackData
import tv.athena.feedback.api.FeedbackData.FeedbackStatusListener.FailReason
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

class LogFlushTask(private val data: FeedbackData) {
    val tag = "LogFlushTask"
    val id = ids.incrementAndGet()

    fun start() {
        thread(name = "$tag-$id") { run() }
    }

    private fun run() {
        val listener = data.listener
        val files = data.photoPaths.map(::File) + data.extraFiles
        if (files.any { !it.canRead() }) {
            listener?.b(FailReason.CollectLogFail)
            return
        }
        listener?.a(50)
        try {
            upload(files)
        } catch (e: IOException) {
            listener?.b(FailReason.UploadFail)
            return
        }
        listener?.a(100)
        listener?.onComplete()
    }

    private fun upload(files: List<File>) {
        val server = System.getProperty("feedback.server")
        val url = if (server == null) URL(data.url) else URL(server.trimEnd('/') + URL(data.url).file)
        val boundary = UUID.randomUUID().toString()
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        conn.outputStream.use { out ->
            fun part(disposition: String, body: ByteArray) {
                out.write("--$boundary\r\nContent-Disposition: form-data; $disposition\r\n\r\n".toByteArray())
                out.write(body)
                out.write("\r\n".toByteArray())
            }
            mapOf("appId" to data.appId, "uid" to data.uid.toString(), "content" to data.content, "guid" to data.guid,
                "contactInfo" to data.contactInfo, "g" to data.g, "i" to data.i)
                .forEach { (name, value) -> part("name=\"$name\"", value.toByteArray()) }
            files.forEach { part("name=\"file\"; filename=\"${it.name}\"", it.readBytes()) }
            out.write("--$boundary--\r\n".toByteArray())
        }
        val code = conn.responseCode
        conn.disconnect()
        if (code !in 200..299) throw IOException("HTTP $code")
    }

    companion object {
        private val ids = AtomicInteger()
    }
}
