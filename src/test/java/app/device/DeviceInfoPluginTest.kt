/*
 * Uses a fresh FlutterEngine with no activity and checks the vms channel. It expects the model,
 * the SDK level, and the locale's language and country, plus a 36-character device id that a
 * second engine repeats. getBatteryLevel must answer notImplemented.
 */
package app.device

import android.os.Build
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rCA")
class DeviceInfoPluginTest {
    @Test
    fun answersDeviceAndAppInfoOnVms() {
        val dart = DartSide(FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor)
        assertEquals(Reply.Success(Build.MODEL), dart.call("vms", "getPhoneModel"))
        assertEquals(Reply.Success("${Build.VERSION.SDK_INT}"), dart.call("vms", "getSysVerCode"))
        assertEquals(Reply.Success("fr"), dart.call("vms", "getSysLanguage"))
        assertEquals(Reply.Success("CA"), dart.call("vms", "getSysCountry"))
        val id = dart.call("vms", "getDeviceId")
        assertEquals(36, ((id as Reply.Success).value as String).length)
        // An equal reply from a new engine means the id is not tied to one engine instance.
        assertEquals(id, DartSide(FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor).call("vms", "getDeviceId"))
        assertEquals(Reply.NotImplemented, dart.call("vms", "getBatteryLevel"))
    }
}
