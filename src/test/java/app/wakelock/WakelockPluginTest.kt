/*
 * Drives the wakelock plugin over its Pigeon message channels the way Dart would, through DartSide
 * on a real FlutterEngine. A toggle with no activity attached returns a NoActivityException error.
 * Once an activity is attached, toggle sets or clears FLAG_KEEP_SCREEN_ON on its window and
 * isEnabled reports the current state.
 */
package app.wakelock

import android.app.Activity
import android.view.WindowManager
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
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
        val dart = DartSide(engine.dartExecutor)
        // Errors arrive as a successful reply whose map holds an "error" entry with a code.
        val noActivity = (dart.send(toggle, mapOf("enable" to true)) as Reply.Success).value as Map<*, *>
        assertEquals("NoActivityException", (noActivity["error"] as Map<*, *>)["code"])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Attaching the engine's plugins to the activity gives the plugin a window to change.
        engine.plugins.attachToActivity(activity)
        dart.send(toggle, mapOf("enable" to true))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(Reply.Success(mapOf("result" to mapOf("enabled" to true))), dart.send(isEnabled, null))
        dart.send(toggle, mapOf("enable" to false))
        assertEquals(Reply.Success(mapOf("result" to mapOf("enabled" to false))), dart.send(isEnabled, null))
    }
}
