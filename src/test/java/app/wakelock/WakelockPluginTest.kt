package app.wakelock

import android.app.Activity
import android.view.WindowManager
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WakelockPluginTest {
    private val toggle = "dev.flutter.pigeon.WakelockApi.toggle"
    private val isEnabled = "dev.flutter.pigeon.WakelockApi.isEnabled"

    @Test
    fun toggleKeepsTheActivityScreenOnAndIsEnabledReportsIt() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        val noActivity = engine.message(toggle, mapOf("enable" to true)) as Map<*, *>
        assertEquals("NoActivityException", (noActivity["error"] as Map<*, *>)["code"])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.plugins.attachToActivity(activity)
        engine.message(toggle, mapOf("enable" to true))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(mapOf("result" to mapOf("enabled" to true)), engine.message(isEnabled, null))
        engine.message(toggle, mapOf("enable" to false))
        assertEquals(mapOf("result" to mapOf("enabled" to false)), engine.message(isEnabled, null))
    }
}
