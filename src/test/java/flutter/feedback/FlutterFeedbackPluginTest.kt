/*
 * Robolectric tests of the feedback plugin against a local JDK HttpServer. The server's address is
 * set as the feedback.server system property before any call is made. The handler records each
 * request's path and body in received and answers with the current status. feedback() sends one
 * photo path, a temp log file and fixed user fields over the plugin's channel, and the reply
 * Success(true) or Success(false) tells whether collecting and uploading worked.
 */
package flutter.feedback

import com.sun.net.httpserver.HttpServer
import feedback.service.LogFile
import io.flutter.embedding.engine.FlutterEngine
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class FlutterFeedbackPluginTest {
    /**
     * Port 0 takes any free port, and the actual one is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /**
     * Volatile because the server's handler thread reads the status that the test thread writes.
     */
    @Volatile private var status = 200
    private val received = ArrayList<String>()

    init {
        server.createContext("/") { exchange ->
            received += exchange.requestURI.path + "\n" + exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
            // A length of -1 sends the response with no body.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        server.start()
        System.setProperty("feedback.server", "http://127.0.0.1:${server.address.port}")
    }

    /**
     * Stops the server after each test so its port is released.
     */
    @After
    fun stop() = server.stop(0)

    private fun feedback(photo: String): Reply {
        val log = File.createTempFile("app", ".log").apply { writeText("log line 42") }
        val args = mapOf("appId" to "voo", "content" to "it crashed", "photoPathList" to listOf(photo), "uid" to "12345",
            "guid" to "g-1", "contactInfo" to "a@b.c", "externPathlist" to listOf(log.path))
        return DartSide(FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor).call("flutter_feedback_plugin", "feedback", args)
    }

    @Test
    fun feedbackUploadsPhotoAndLogsToTheServer() {
        val photo = File.createTempFile("shot", ".png").apply { writeText("photo bytes") }
        assertEquals(Reply.Success(true), feedback(photo.path))
        val body = received.single()
        assertTrue(body.startsWith("/userFeedbackSec\n"))
        // The single request must carry the content, uid, contact, photo bytes and name, and the
        // log file's text.
        assertTrue(listOf("it crashed", "12345", "a@b.c", "photo bytes", "log line 42", photo.name).all { it in body })
    }

    @Test
    fun failedCollectOrUploadAnswersFalse() {
        // A photo path that does not exist gives false, and no request reaches the server.
        assertEquals(Reply.Success(false), feedback("/no/such/photo.png"))
        assertTrue(received.isEmpty())
        // A server error status also makes the plugin answer false.
        status = 500
        assertEquals(Reply.Success(false), feedback(File.createTempFile("shot", ".png").path))
    }

    @Test
    fun logFilesSortNewestFirst() {
        // Sorting LogFile objects puts the largest timestamp first.
        val files = listOf(1L, 3L, 2L).map { t -> LogFile().apply { timestamp = t } }
        assertEquals(listOf(3L, 2L, 1L), files.sorted().map { it.timestamp })
    }
}
