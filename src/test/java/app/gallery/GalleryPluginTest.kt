/*
 * Checks that a fresh FlutterEngine with no activity answers two gallery_plugin calls.
 * getPlatformVersion must return Android plus the release name, and openGallery must return
 * notImplemented.
 */
package app.gallery

import android.os.Build
import org.robolectric.RuntimeEnvironment
import io.flutter.embedding.engine.FlutterEngine
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryPluginTest {
    @Test
    fun answersPlatformVersionOnly() {
        val dart = DartSide(FlutterEngine(RuntimeEnvironment.getApplication()).dartExecutor)
        assertEquals(Reply.Success("Android ${Build.VERSION.RELEASE}"), dart.call("gallery_plugin", "getPlatformVersion"))
        assertEquals(Reply.NotImplemented, dart.call("gallery_plugin", "openGallery"))
    }
}
