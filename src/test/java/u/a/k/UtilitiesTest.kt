/*
 * Checks the file, image, text, log and stats helpers through their effects: files in the app's
 * cache directory, bitmap sizes and recycling, and log lines captured by ShadowLog. The log and
 * event test sets the shared LogUtils.logger and EventReporter.listener and puts both back to
 * null, so later code gets the default Android logging and no listener.
 */
package u.a.k

import android.app.Application
import android.graphics.Bitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import u.a.k.file.ExtensionFilter
import u.a.k.file.FileUtils
import u.a.k.image.ImageUtils
import u.a.k.log.LogUtils
import u.a.k.log.Logger
import u.a.k.stats.EventListener
import u.a.k.stats.EventReporter
import u.a.k.text.formatCompat
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilitiesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun filesCopyReplaceEnsureAndDelete() {
        val dir = File(app.cacheDir, "u")
        assertTrue(FileUtils.ensureWritableDir(File(dir, "a/b").path))
        val src = File(dir, "src.txt").apply { writeText("new") }
        val des = File(dir, "des.txt").apply { writeText("older and longer") }
        // The destination ends up as exactly "new", so the copy truncates the longer old content
        // rather than overwriting it in place.
        FileUtils.copyFile(src, des)
        assertEquals("new", des.readText())
        // A missing source gives false instead of throwing.
        assertFalse(FileUtils.copyFileSafe(File(dir, "missing").path, des.path))
        FileUtils.deleteFile(src.path)
        // An empty path is expected to pass without throwing.
        FileUtils.deleteFile("")
        assertFalse(src.exists())
        val filter = ExtensionFilter().apply { extension = ".png" }
        // Matching ignores case and looks only at the end of the name: "A.PNG" passes, but
        // "a.png.bak" and "a.jpg" do not. The directory argument may be null.
        assertEquals(listOf(true, false, false), listOf("A.PNG", "a.png.bak", "a.jpg").map { filter.accept(null, it) })
    }

    @Test
    fun resizesBitmapAndRecyclesSource() {
        val src = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
        // A factor of 0.5 halves each side, so 800x600 becomes 400x300. The source is recycled, so
        // callers must not draw it again.
        val out = ImageUtils.resizeBitmap(src, 0.5f)!!
        assertEquals(400 to 300, out.width to out.height)
        assertTrue(src.isRecycled)
        assertNull(ImageUtils.resizeBitmap(null, 2f))
    }

    @Test
    fun logsFormatsAndReports() {
        assertEquals("5%", "%d%%".formatCompat(5))
        // When formatting fails, as with "%d" given a String or a lone "%" with no arguments, the
        // format string comes back unchanged.
        assertEquals("%d", "%d".formatCompat("x"))
        assertEquals("100%", "100%".formatCompat())
        LogUtils.logger = null
        LogUtils.info("U", "n=%d", 3)
        LogUtils.error("U", "failed", IllegalStateException("x"))
        val logged = ShadowLog.getLogsForTag("U").map { it.msg }
        assertEquals("n=3", logged[0])
        // With no logger set, error writes the message, a space, a line break and "Exception
        // occurs at " followed by the throwable.
        assertTrue(logged[1].startsWith("failed \nException occurs at java.lang.IllegalStateException: x"))
        val custom = ArrayList<String>()
        LogUtils.logger = object : Logger {
            override fun info(tag: String, format: String, vararg arguments: Any) { custom += format }
            override fun error(tag: String, format: String, e: Throwable?, vararg arguments: Any) { custom += "$format $e" }
        }
        LogUtils.info("U", "i")
        LogUtils.error("U", "e", null)
        LogUtils.logger = null
        assertEquals(listOf("i", "e null"), custom)
        // Calls made while the custom logger was set reached only that logger, so logcat still
        // holds just the two earlier lines.
        assertEquals(2, ShadowLog.getLogsForTag("U").size)

        val events = ArrayList<String>()
        // An event reported while no listener is set is dropped and not replayed later.
        EventReporter.reportEvent(1, "lost", 0, "x")
        EventReporter.listener = object : EventListener {
            override fun onEvent(eventCode: Int, eventUri: String, time: Long, retCode: String) { events += "$eventCode $eventUri $time $retCode" }
        }
        EventReporter.reportEvent(404, "/a", 12, "E")
        EventReporter.listener = null
        assertEquals(listOf("404 /a 12 E"), events)
    }
}
