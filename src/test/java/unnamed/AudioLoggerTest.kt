/*
 * Checks that AudioLogger's level filters what reaches logcat under the tag "AudioPlayers": NONE
 * shows nothing, ERROR shows only the error, and INFO shows both. The level is shared state, so
 * the test sets it back to ERROR at the end.
 */
package unnamed

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioLoggerTest {
    @Test
    fun noneSilencesAndInfoShowsEverything() {
        fun logged(level: LogLevel): Int {
            AudioLogger.setLevel(level)
            ShadowLog.clear()
            AudioLogger.info("i")
            AudioLogger.error("e", Exception())
            return ShadowLog.getLogsForTag("AudioPlayers").size
        }
        assertEquals(listOf(0, 1, 2), listOf(logged(LogLevel.NONE), logged(LogLevel.ERROR), logged(LogLevel.INFO)))
        AudioLogger.setLevel(LogLevel.ERROR)
    }
}
