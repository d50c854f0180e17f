package app.log

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import tv.athena.util.RuntimeInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoggingTest {
    private val base = u.a.i.c.b.b.h()!!

    @After
    fun restore() {
        u.a.i.c.b.b.k(base)
        u.a.i.c.b.b.config = null
    }

    private fun lines(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun wrapsKlogLoggerWithThreadTagAndCrashlytics() {
        val app = RuntimeEnvironment.getApplication()
        RuntimeInfo.app(app).appId(app.packageName).processName(app.packageName)
        initLogger(app)
        initLogger(app)
        installLogger(app)
        assertTrue(u.a.i.c.b.b.h() is CrashlyticsLogger)

        AppLog.i("Home", "hello")
        AppLog.debug("Home", "detail")
        AppLog.info("Home", "id %s name %s", 7, null)
        AppLog.i("Sdk", "x [ymrsdk]OrangeFilter.applyFrame y")
        AppLog.errorWithCause("Home", "boom", IllegalStateException("bad"))

        // Two ThreadTagLoggers, one prefix; the main process labels the main thread.
        assertEquals(listOf("hello", "detail", "id 7 name null", "boom"), lines("[MainThread]Home").map { it.lineSequence().first() })
        assertEquals(
            listOf("Home hello", "Home id 7 name null", "Home boomerror:java.lang.IllegalStateException: bad"),
            lines("FirebaseCrashlytics")
        )
        val file = File(app.filesDir, "logs/${app.packageName}.txt")
        assertTrue(file.readText().contains("[MainThread]Home hello"))
    }
}
