/*
 * Robolectric test of the music library plugin's method channel, encoding calls with
 * StandardMethodCodec and decoding the reply envelopes in the test. call() sends a call through
 * the engine's executor and runs the main looper until the reply arrives or ten seconds pass. It
 * also asserts that the reply callback ran on the main thread. FakeMediaProvider is installed
 * before the engine is created, so the listing comes from its data.
 */
package com.example.music_library_plugin

import android.os.Looper
import com.bi.musicstore.music.ui.vm.FakeMediaProvider
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MusicLibraryPluginTest {
    private val codec = StandardMethodCodec.INSTANCE

    private fun call(engine: FlutterEngine, method: String): ByteBuffer? {
        // The reply callback releases the latch, records the buffer and notes which thread it ran
        // on.
        val done = CountDownLatch(1)
        var reply: ByteBuffer? = null
        var onMain = false
        engine.dartExecutor.handleMessageFromDart("music_library_plugin", codec.encodeMethodCall(MethodCall(method, null))) {
            reply = it
            onMain = Looper.myLooper() == Looper.getMainLooper()
            done.countDown()
        }
        val end = System.currentTimeMillis() + 10_000
        // Waits 10 ms at a time and idles the main looper between waits, so replies posted there
        // can run. After ten seconds the loop gives up and the next assertion fails with the
        // method name.
        while (!done.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
        assertTrue("no reply to $method", done.count == 0L)
        assertTrue("reply to $method off the main thread", onMain)
        return reply
    }

    @Test
    fun answersLocalMusicWithinDefaultBoundsAndVersion() {
        FakeMediaProvider.install()
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())

        // The !! fails the test on a null reply. The listing arrives as one JSON string that Gson
        // parses into an array of track objects.
        val json = codec.decodeEnvelope(call(engine, "getLocalMusic")!!) as String
        val tracks = Gson().fromJson(json, JsonArray::class.java)
        // Exactly one track, named Song, is expected from the fake provider.
        assertEquals(listOf("Song"), tracks.map { it.asJsonObject["name"].asString })
        assertEquals("/m/song.mp3", tracks[0].asJsonObject["musicPath"].asString)

        assertEquals("Android ${android.os.Build.VERSION.RELEASE}", codec.decodeEnvelope(call(engine, "getPlatformVersion")!!))
        // An unknown method gets a null reply buffer, which is how a method channel answers not
        // implemented.
        assertNull(call(engine, "other"))
    }
}
