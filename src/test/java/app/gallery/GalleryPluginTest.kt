package app.gallery

import android.os.Build
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugins.invoke
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryPluginTest {
    @Test
    fun answersPlatformVersionOnly() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        assertEquals("Android ${Build.VERSION.RELEASE}", engine.invoke("gallery_plugin", "getPlatformVersion"))
        assertNull(engine.invoke("gallery_plugin", "openGallery"))
    }
}
