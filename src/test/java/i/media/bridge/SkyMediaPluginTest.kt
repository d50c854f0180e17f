/*
 * Each message goes to a "dev.flutter.pigeon.<Api.method>" channel encoded with
 * StandardMessageCodec, and each reply is a map holding either "result" or "error". Before every
 * test, playDart replaces the engine's handler for messages toward Dart. It records each callback
 * by the last part of its channel name with its argument map, answers shouldBeCancelled queries
 * with the cancel flag, and answers all others with null. Timelines and players are passed as maps
 * holding an "id", and the tests reach into PlayerRegistry and TimelineRegistry to check or
 * replace entries. Work posted to the main looper runs only inside idle(), so playback time passes
 * only when a test idles for it.
 */
package i.media.bridge

import android.os.Looper
import android.view.Surface
import com.yy.skymedia.SkyApi
import com.yy.skymedia.SkyEditPlayerView
import com.yy.skymedia.SkyEncodingParams
import com.yy.skymedia.SkyMediaPlayer
import com.yy.skymedia.SkyTimeRange
import com.yy.skymedia.toFltSkyEncodingParams
import com.yy.skymedia.toFltSkyTimeRange
import com.yy.skymedia.toSkyEncodingParams
import com.yy.skymedia.toSkyTimeRange
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import io.flutter.view.TextureRegistry
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Plays the Dart side of the video bridge: pigeon messages by channel name over the engine's messenger. */
@RunWith(RobolectricTestRunner::class)
class SkyMediaPluginTest {
    private val codec = StandardMessageCodec.INSTANCE
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())
    /**
     * Callback name and decoded arguments, in the order they arrived.
     */
    private val toDart = ArrayList<Pair<String, Map<*, *>>>()
    /**
     * Read by the handler each time it answers a shouldBeCancelled query.
     */
    private var cancel = false

    @Before
    fun playDart() {
        // Replacing the handler on this engine's executor means plugin callbacks land here instead
        // of in a Dart isolate.
        engine.dartExecutor.toDart = { channel, message, reply ->
            toDart += channel.substringAfterLast('.') to codec.decodeMessage(message) as Map<*, *>
            reply.reply(codec.encodeMessage(if (channel.endsWith("shouldBeCancelled")) mapOf("value" to cancel) else null))
        }
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs whatever is then due, so
     * the default of 0 runs only what is due now.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * If no reply arrives during idle(), answer stays null and so does the result.
     */
    private fun call(method: String, arg: Any? = null): Map<*, *>? {
        var answer: Any? = null
        // The pigeon channel name is built from the "Api.method" string passed in.
        engine.dartExecutor.handleMessageFromDart("dev.flutter.pigeon.$method", codec.encodeMessage(arg)) { answer = codec.decodeMessage(it) }
        idle()
        return answer as Map<*, *>?
    }

    /**
     * The !! fails the test when there is no reply at all. The value is null when the reply's
     * "result" is null.
     */
    private fun result(method: String, arg: Any? = null) = call(method, arg)!!["result"] as Map<*, *>?

    private fun error(method: String, arg: Any?) = (call(method, arg)!!["error"] as Map<*, *>)["message"]

    /**
     * Creates an 8x4 timeline of the given duration. The returned map is its handle for later
     * calls.
     */
    private fun timeline(duration: Int) =
        result("TimelineApi.createTimeline2", mapOf("params" to mapOf("width" to 8, "height" to 4, "duration" to duration)))!!

    /**
     * Encoding parameters shaped as pigeon maps, reused by every export call.
     */
    private val encoding = mapOf(
        "isVideoEnabled" to true, "isVideoHardencode" to false, "videoBitRate" to 2_000_000,
        "videoParams" to mapOf("width" to 8, "height" to 4, "frameRate" to 30.0, "scaleMode" to 0),
        "isAudioEnabled" to true, "audioBitRate" to 128_000,
        "audioParams" to mapOf("format" to 0, "channelCount" to 2, "sampleRate" to 44100),
        "durationMode" to 0, "notifyProgressInterval" to 50
    )

    @Test
    fun mediaPlayerPlaysAttachedTimelineAndTellsTheListener() {
        val tl = timeline(120)
        val player = result("MediaPlayerHostApi.create")!!
        val p = mapOf("playerId" to player)
        assertNotNull(result("MediaPlayerHostApi.getTextureId", player)!!["textureId"])
        // The size is given in logical pixels, and the player receives it scaled by density. At
        // density 2, for example, 36 becomes 72.
        call("MediaPlayerHostApi.setSurfaceSize2", p + mapOf("width" to 36.0, "height" to 64.0))
        val density = RuntimeEnvironment.getApplication().resources.displayMetrics.density
        assertEquals((36 * density).toInt(), PlayerRegistry.players[player["id"]]!!.player.surfaceWidth)
        call("MediaPlayerHostApi.attachTimeline2", p + ("timeline" to tl))
        call("MediaPlayerHostApi.setPlayerListener", p + ("onPlayerListenerId" to 7))
        call("MediaPlayerHostApi.setAutoRedrawWhenTimelineChanged2", p + ("flag" to true))
        assertEquals(true, result("MediaPlayerHostApi.getAutoRedrawWhenTimelineChanged2", player)!!["value"])
        // Two loops over a 120-long timeline. After idling 1000, playback has stopped with the
        // current time at the end, 120.
        call("MediaPlayerHostApi.setNumberOfLoops2", p + ("numberOfLoops" to 2))
        call("MediaPlayerHostApi.play2", player)
        assertEquals(true, result("MediaPlayerHostApi.isPlaying2", player)!!["value"])
        idle(1000)
        assertEquals(false, result("MediaPlayerHostApi.isPlaying2", player)!!["value"])
        assertEquals(120.0, result("MediaPlayerHostApi.getCurrentTime2", player)!!["currentTime"])
        // Every callback carries listener id 7 and the player handle. Ids come back as Long
        // because the plugin encoded them as Long values.
        assertTrue(toDart.all { it.second["listenerId"] == 7L && it.second["playerId"] == player })
        val states = toDart.filter { it.first == "onPlayStateChanged" }.map { it.second["fromState"] to it.second["toState"] }
        // Exactly two state changes are expected, 0→1 then 1→3, followed by six progress callbacks
        // across both loops, with the finish callback last.
        assertEquals(listOf(0L to 1L, 1L to 3L), states)
        assertEquals(6, toDart.count { it.first == "onPlayProgress" })
        assertEquals("onPlayFinish", toDart.last().first)

        // Seeking with draw set moves the time to 40 and ends with a render-finished callback.
        call("MediaPlayerHostApi.seek2", p + mapOf("timestamp" to 40, "draw" to true))
        assertEquals(40.0, result("MediaPlayerHostApi.getCurrentTime2", player)!!["currentTime"])
        assertEquals("onRenderFrameFinish", toDart.last().first)
        // Limiting playback to 40..80 with one loop leaves a single progress callback, at 80.
        call("MediaPlayerHostApi.setPlayRange", p + ("range" to mapOf("beginTime" to 40.0, "endTime" to 80.0)))
        call("MediaPlayerHostApi.setNumberOfLoops2", p + ("numberOfLoops" to 1))
        toDart.clear()
        call("MediaPlayerHostApi.play2", player)
        idle(1000)
        assertEquals(listOf(80.0), toDart.filter { it.first == "onPlayProgress" }.map { it.second["time"] })
        // Pausing straight after play, without idling, must leave the player stopped.
        call("MediaPlayerHostApi.play2", player)
        call("MediaPlayerHostApi.pause2", player)
        assertEquals(false, result("MediaPlayerHostApi.isPlaying2", player)!!["value"])

        // An id that is not registered fails with an error message rather than a crash.
        assertEquals("timeline is null", error("MediaPlayerHostApi.attachTimeline2", p + ("timeline" to mapOf("id" to -1))))
        call("MediaPlayerHostApi.destroy2", player)
        // After destroy2 the id is gone, so calls fail just as they do for an id that was never
        // created, such as 999.
        assertEquals("mediaPlayer is null", error("MediaPlayerHostApi.play2", player))
        assertEquals("mediaPlayer is null", error("MediaPlayerHostApi.seek2", mapOf("playerId" to mapOf("id" to 999))))
    }

    @Test
    fun eachPlayerGetsItsOwnSurfaceAndDestroyReleasesItsTexture() {
        // surfaces counts surfaceChanged calls on both replacement players. released collects the
        // ids whose texture entry was released.
        var surfaces = 0
        val released = ArrayList<Long>()
        val players = List(2) { result("MediaPlayerHostApi.create")!! }
        for (p in players) {
            val id = p["id"] as Long
            val texture = PlayerRegistry.players[id]!!.textureEntry
            // Swaps each registry entry for a player subclass that counts surface changes, paired
            // with a texture entry that delegates to the original except for release.
            PlayerRegistry.players[id] = PlayerEntry(object : SkyMediaPlayer() {
                override fun surfaceChanged(surface: Surface?, width: Int, height: Int) { surfaces++ }
            }, object : TextureRegistry.SurfaceTextureEntry by texture { override fun release() { released += id } })
        }
        players.forEach { call("MediaPlayerHostApi.setSurfaceSize2", mapOf("playerId" to it, "width" to 36.0, "height" to 64.0)) }
        // Two size calls give two surface changes, one for each player.
        assertEquals(2, surfaces)
        players.forEach { call("MediaPlayerHostApi.destroy2", it) }
        // Destroying the players releases their textures in the same order.
        assertEquals(players.map { it["id"] }, released)
    }

    @Test
    fun timelineSnapshotsExportsAndIsDestroyed() {
        val tl = timeline(100)
        val jpeg = result("TimelineApi.snapCurrentVideo", tl)!!["imageData"] as ByteArray
        // FF D8 opens every JPEG stream, so the snapshot bytes are a JPEG.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
        assertEquals(true, result("TimelineApi.snapVideoAtTime", mapOf("timeline" to tl, "time" to 50.0))!!["value"])
        // A time within the 100-long timeline snaps, and 500 lies beyond it and fails.
        assertEquals(false, result("TimelineApi.snapVideoAtTime", mapOf("timeline" to tl, "time" to 500.0))!!["value"])

        val out = File(RuntimeEnvironment.getApplication().cacheDir, "export.mp4")
        // The export finishes within the call's idle, so the file, two progress callbacks of 0.5
        // and 1.0, and onFinish are all present at once.
        call("TimelineApi.exportVideoAsync", mapOf("timeline" to tl, "filePath" to out.path, "encodingParams" to encoding, "callbackId" to 3))
        assertTrue(out.exists())
        assertEquals(listOf(0.5, 1.0), toDart.filter { it.first == "onProgress" }.map { it.second["ratio"] })
        // Every cancel query during the export carries that export's callback id.
        assertTrue(toDart.filter { it.first == "shouldBeCancelled" }.all { it.second["callbackId"] == 3L })
        assertEquals("onFinish" to mapOf("callbackId" to 3L), toDart.last())

        // Answering the cancel query with true ends export 4 with error code 2, and an unwritable
        // path ends export 5 with error code 1.
        cancel = true
        call("TimelineApi.exportVideoAsync", mapOf("timeline" to tl, "filePath" to out.path, "encodingParams" to encoding, "callbackId" to 4))
        assertEquals("onError" to mapOf("callbackId" to 4L, "errorCode" to 2L), toDart.last())
        call("TimelineApi.exportVideoAsync", mapOf("timeline" to tl, "filePath" to "/no/such/dir/x.mp4", "encodingParams" to encoding, "callbackId" to 5))
        assertEquals("onError" to mapOf("callbackId" to 5L, "errorCode" to 1L), toDart.last())
        // Leaving out encodingParams fails the call at once with an error reply.
        assertEquals("params is null", error("TimelineApi.exportVideoAsync", mapOf("timeline" to tl, "filePath" to out.path, "callbackId" to 6)))

        // After destroyTimeline, every timeline call answers "timeline is null".
        call("TimelineApi.destroyTimeline", tl)
        assertEquals("timeline is null", error("TimelineApi.snapCurrentVideo", tl))
        assertEquals("timeline is null", error("TimelineApi.snapVideoAtTime", mapOf("timeline" to tl, "time" to 50.0)))
        assertEquals("timeline is null", error("TimelineApi.exportVideoAsync", mapOf("timeline" to tl, "filePath" to out.path, "encodingParams" to encoding, "callbackId" to 7)))
    }

    @Test
    fun textureSizeIsTheRenderersLimit() {
        // The reply must equal SkyApi's own limit, sent as a Long.
        assertEquals(SkyApi.getMaxGPUTextureSize().toLong(), result("TextureSizeHostApi.getMaxTextureSize")!!["value"])
    }

    @Test
    fun platformViewShowsTheTimelineOfItsCreationParams() {
        val methods = StandardMethodCodec.INSTANCE
        // Sends a platform-view create call on flutter/platform_views and returns the decoded
        // result, or the error message when the envelope holds an error.
        fun create(id: Int, params: Any?): Any? {
            var envelope: ByteBuffer? = null
            val call = MethodCall("create", mapOf("id" to id, "viewType" to "com.yy.skymedia.SkyEditPlayerViewTest", "params" to params))
            engine.dartExecutor.handleMessageFromDart("flutter/platform_views", methods.encodeMethodCall(call)) { envelope = it }
            return try { methods.decodeEnvelope(envelope!!) } catch (e: FlutterException) { e.message }
        }
        val tl = timeline(100)
        // Success returns the new view's id.
        assertEquals(1, create(1, mapOf("timeline" to tl)))
        val platformView = engine.platformViewRegistry.views[1]!!
        val view = platformView.getView() as SkyEditPlayerView
        // getView must return the same instance on every call.
        assertSame(view, platformView.getView())
        // The view's player shows the very timeline registered under the id given in the creation
        // params.
        assertSame(TimelineRegistry.timelines[tl["id"]], view.player.timeline)
        // Params without a timeline fail the create call with this message.
        assertEquals("failed to get SkyTimeline instance.", create(2, mapOf("other" to 1)))
    }

    @Test
    fun mediaParamsConvertBothWays() {
        // Sets fields in the video, audio and general groups, so that any field dropped in the
        // conversion would show after the round trip.
        val sky = SkyEncodingParams().apply {
            isVideoHardencode = true; videoBitRate = 4_000_000; videoParams.width = 540; videoParams.frameRate = 25.0
            isAudioEnabled = false; audioParams.sampleRate = 48000; durationMode = 2; notifyProgressInterval = 100
        }
        val back = sky.toFltSkyEncodingParams().toSkyEncodingParams()
        // The bit rate comes back as a Long, and isVideoEnabled is true although the test never
        // set it.
        assertEquals(listOf(true, true, 4_000_000L, 540, 25.0, false, 48000, 2, 100), with(back) {
            listOf(isVideoEnabled, isVideoHardencode, videoBitRate, videoParams.width, videoParams.frameRate,
                isAudioEnabled, audioParams.sampleRate, durationMode, notifyProgressInterval)
        })
        // A time range must also survive the conversion and back with both ends unchanged.
        val range = SkyTimeRange().apply { beginTime = 1.5; endTime = 9.0 }.toFltSkyTimeRange().toSkyTimeRange()
        assertEquals(listOf(1.5, 9.0), listOf(range.beginTime, range.endTime))
    }
}
