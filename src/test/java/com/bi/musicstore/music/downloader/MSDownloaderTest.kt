/*
 * Runs MSDownloader against a local JDK HttpServer and records the state and progress of every
 * MSDownloadStateChangedEvent through an EventBus subscriber. The server sends the first 1000
 * bytes of a body and flushes. For /slow.mp3 it waits on release before sending the rest, which
 * holds a download mid-transfer so it can be cancelled. Unknown paths get 404. tearDown counts
 * release down so a held handler does not stall server.stop.
 */
package com.bi.musicstore.music.downloader

import android.os.Message
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI.DownLoadState
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import sly.bridge.EventBus
import tv.athena.util.RuntimeInfo
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MSDownloaderTest {
    private lateinit var server: HttpServer
    private val release = CountDownLatch(1)
    /**
     * 50,000 bytes cycling through 0 to 250, so a chunk written at the wrong offset fails the byte
     * comparison.
     */
    private val song = ByteArray(50_000) { (it % 251).toByte() }
    private val beat = "beat-config".toByteArray()
    /**
     * Events may be added from another thread while the test polls, so a list safe for concurrent
     * reads is used.
     */
    private val states = CopyOnWriteArrayList<Pair<DownLoadState, Int>>()
    private val subscriber = object : EventBus.Subscriber {
        override fun messages() = arrayListOf(EventBus.Subscription(MSDownloadStateChangedEvent::class.java, false, true, 0))
        override fun handlerMessage(msg: Message?) {
            val music = (msg!!.obj as MSDownloadStateChangedEvent).music
            states.add(music.state to music.musicProgress)
        }
    }

    @Before
    fun setUp() {
        RuntimeInfo.app(RuntimeEnvironment.getApplication())
        // Port 0 lets the system choose a free port, which url reads back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = when (ex.requestURI.path) {
                "/song.mp3" -> song
                "/beat.rs" -> beat
                "/slow.mp3" -> song
                else -> null
            }
            if (body == null) {
                // A length of -1 sends the status with no body.
                ex.sendResponseHeaders(404, -1)
            } else {
                // Declares the full length up front, so the client knows the total size before the
                // first chunk arrives.
                ex.sendResponseHeaders(200, body.size.toLong())
                val head = minOf(1000, body.size)
                ex.responseBody.write(body, 0, head)
                ex.responseBody.flush()
                // Only the slow path stops here, for up to 10 seconds, until release is counted
                // down.
                if (ex.requestURI.path == "/slow.mp3") release.await(10, TimeUnit.SECONDS)
                // The client may already have closed the connection after a cancel, so a failed
                // write is ignored.
                runCatching { ex.responseBody.write(body, head, body.size - head) }
            }
            ex.close()
        }
        server.start()
        EventBus.addSubscriptions(subscriber)
    }

    @After
    fun tearDown() {
        EventBus.removeSubscriptions(subscriber)
        release.countDown()
        server.stop(0)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds and returns quietly on timeout, leaving the
        // assertions that follow to report the failure.
        while (!done() && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    /**
     * A null last state counts as not finished, so the wait goes on until FINISH or ERROR arrives.
     */
    private fun awaitEnd() = waitUntil { states.lastOrNull()?.first.let { it == DownLoadState.FINISH || it == DownLoadState.ERROR } }

    @Test
    fun downloadsBeatConfigThenTrackWithProgress() {
        val item = MusicItem().apply { name = "s"; musicUrl = url("/song.mp3"); beatConfigUrl = url("/beat.rs") }
        MSDownloader.download(item)
        awaitEnd()

        assertEquals(DownLoadState.FINISH, item.state)
        assertArrayEquals(beat, File(item.beatConfigPath!!).readBytes())
        assertArrayEquals(song, File(item.musicPath!!).readBytes())
        // The track is saved under a directory whose path contains "musicstore".
        assertTrue(item.musicPath!!.contains("musicstore"))
        assertEquals(DownLoadState.NORMAL to 0, states.first())
        assertEquals(DownLoadState.FINISH to 100, states.last())
        assertTrue(states.any { it.first == DownLoadState.DOWNLOADING && it.second in 1..99 })
        assertEquals(2, states.count { it.first == DownLoadState.NORMAL })
    }

    @Test
    fun badUrlsEndInErrorAndCancelStops() {
        // The bad inputs are an empty URL, a path whose ".." segments climb above the root, and a
        // 404. states is cleared each time so the last event belongs to the current item.
        for (bad in listOf("", url("/x/../../../song.mp3"), url("/missing.mp3"))) {
            val item = MusicItem().apply { musicUrl = bad }
            states.clear()
            MSDownloader.download(item)
            awaitEnd()
            assertEquals(bad, DownLoadState.ERROR, item.state)
            assertEquals(DownLoadState.ERROR, states.last().first)
        }

        val item = MusicItem().apply { musicUrl = url("/slow.mp3") }
        MSDownloader.download(item)
        waitUntil { states.lastOrNull()?.first == DownLoadState.DOWNLOADING }
        // The cancel lands while the server holds the rest of /slow.mp3. Releasing the latch
        // afterwards lets the handler finish.
        MSDownloader.cancelDownload(item)
        release.countDown()
        // Waits until the partial file has been removed.
        waitUntil { !File(item.musicPath!!).exists() }
        // Leaves time for any late event before checking that the item never reached FINISH or
        // ERROR.
        Thread.sleep(100)
        assertEquals(DownLoadState.DOWNLOADING, item.state)
        assertFalse(File(item.musicPath!!).exists())
    }

    @Test
    fun namesComeFromTheLastUrlSegmentAndCancelStopsTheBeatConfig() {
        val item = MusicItem().apply { name = null; musicUrl = url("/song.mp3"); beatConfigUrl = url("/beat.rs") }
        MSDownloader.download(item)
        awaitEnd()
        assertEquals(DownLoadState.FINISH, item.state)
        // With a null name, the track and beat-config files take the last URL segment, in the
        // musicstore and beatConfig folders.
        assertTrue(item.musicPath!!.endsWith("/musicstore/song.mp3"))
        assertTrue(item.beatConfigPath!!.endsWith("/beatConfig/beat.rs"))

        // Here the beat config is the slow file, so the cancel arrives while it is in flight and
        // the track download never completes.
        val slow = MusicItem().apply { musicUrl = url("/song.mp3"); beatConfigUrl = url("/slow.mp3") }
        states.clear()
        MSDownloader.download(slow)
        waitUntil { states.lastOrNull()?.first == DownLoadState.DOWNLOADING }
        MSDownloader.cancelDownload(slow)
        release.countDown()
        Thread.sleep(300)
        assertEquals(DownLoadState.DOWNLOADING, slow.state)
    }
}
