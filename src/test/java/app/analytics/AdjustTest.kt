/*
 * Runs under Robolectric with a plain Application. It checks that AdjustInitializer sets up Adjust
 * for production and follows activity foreground state. It also checks that the StatisticsService
 * from AxisCenter turns a report into a tracked event.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import com.adjust.sdk.Adjust
import com.ai.fly.base.service.StatisticsService
import axis.center.AxisCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdjustTest {
    @Test
    fun initializerTracksForegroundAndServiceSendsPartnerParameters() {
        AdjustInitializer.initialize(RuntimeEnvironment.getApplication())
        assertEquals("production", Adjust.config!!.environment)
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // setup() takes the activity to resumed, so a true flag shows the initializer hooked into
        // the activity lifecycle; pause() must clear it.
        assertTrue(Adjust.resumed)
        activity.pause()
        assertFalse(Adjust.resumed)

        AxisCenter.getService(StatisticsService::class.java)!!
            .reportAdjust("tok1", "label", hashMapOf("from" to "flutter"))
        // Adjust.trackEvent logs the token, the configured environment and the partner map. This
        // exact line shows that the properties became partner parameters under production.
        assertEquals(listOf("event tok1 production partner={from=flutter}"), ShadowLog.getLogsForTag("Adjust").map { it.msg })
    }
}
