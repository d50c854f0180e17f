package app.device

import android.os.Build
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.invoke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "fr-rCA")
class DeviceInfoPluginTest {
    @Test
    fun answersDeviceAndAppInfoOnVms() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        assertEquals(Build.MODEL, engine.invoke("vms", "getPhoneModel"))
        assertEquals("${Build.VERSION.SDK_INT}", engine.invoke("vms", "getSysVerCode"))
        assertEquals("fr", engine.invoke("vms", "getSysLanguage"))
        assertEquals("CA", engine.invoke("vms", "getSysCountry"))
        val id = engine.invoke("vms", "getDeviceId") as String
        assertTrue(id.isNotEmpty())
        assertEquals(id, FlutterEngine(RuntimeEnvironment.getApplication()).invoke("vms", "getDeviceId"))
        assertNull(engine.invoke("vms", "getBatteryLevel"))
    }
}
