/*
 * Exercises the clip dialog, the local upload adapter, the cover and waveform widgets and the
 * Lottie wrapper on real Robolectric views. setUp installs the catalogue service and default
 * launch options, and writes a 16-byte file whose retriever and player metadata both report 60000
 * ms. Every clip test uses a 60-second track built from that file. The clip dialog reports through
 * listener, which turns each callback into a string, so a test can assert the exact calls and
 * their arguments. The helpers idle, drag and waitUntil are the top-level functions in
 * MusicStoreScreensTest.kt of the same package.
 */
package com.bi.musicstore.music.ui

import android.app.Application
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.graphics.Canvas
import android.graphics.Paint
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.example.CatalogueMusicService
import com.bi.musicstore.example.MusicStoreExample
import com.bi.musicstore.example.MusicStoreExample.HostActivity
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.TestMsServicesFactory
import com.bi.musicstore.music.MusicStoreAPI.PlayState
import com.bi.musicstore.music.MusicStoreAPI.PreparedState
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.adapter.LocalMusicUploadAdapter
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.ui.widget.MusicWaveLayout
import com.bi.musicstore.music.ui.widget.SafetyLottieView
import com.bi.musicstore.music.utils.MusicStoreUtils
import base.core.util.screen.ScreenUtils
import music.store.res.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import sly.bridge.SlyBridge
import tv.athena.util.RuntimeInfo
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicClipAndWidgetsTest {
    private val events = mutableListOf<String>()
    /**
     * Logs "done" with the clip start in ms and the track length in seconds, and "close" with the
     * length only.
     */
    private val listener = object : OnMusicActionListener {
        override fun onMusicActionDone(music: MusicItem, clipStartMs: Int, musicDurationS: Int) {
            events.add("done ${music.name} $clipStartMs $musicDurationS")
        }

        override fun onMusicActionClose(music: MusicItem, musicDurationS: Int) {
            events.add("close ${music.name} $musicDurationS")
        }
    }
    /**
     * Assigned in setUp before every test.
     */
    private lateinit var track: MusicItem

    @Before
    fun setUp() {
        RuntimeInfo.app(RuntimeEnvironment.getApplication())
        TestMsServicesFactory.install(CatalogueMusicService)
        MSServices.launchOption = MSLaunchOption()
        // The bytes are never decoded: the shadows below answer by path, so 16 zero bytes are
        // enough.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "take.mp3").apply { writeBytes(ByteArray(16)) }
        // The retriever and the player both get 60000 ms, so the reported musicDurationS is 60 in
        // both clip tests.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.path), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.path), ShadowMediaPlayer.MediaInfo(60000, 0))
        track = MusicItem().apply { id = 9; name = "Take"; musicPath = file.path }
    }

    /**
     * Builds a fresh host activity on each call. It shows the dialog with a 15-second clip and
     * idles, so the dialog's view exists before requireView.
     */
    private fun showClip(): View {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // 15 is the clip length in seconds, which the first test sees as "00:15".
        val clip = MusicClipComponent.newInstance(track, 15, listener)
        clip.show(host.supportFragmentManager, "clip")
        idle()
        return clip.requireView()
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun scrollingTheWaveformMovesTheClipStartThatConfirmReports() {
        val view = showClip()
        assertEquals("Drag the waveform to choose where the clip starts", text(view, R.id.ms_clip_tip))
        assertEquals("00:00", text(view, R.id.ms_current_time))
        assertEquals("00:15", text(view, R.id.ms_clip_duration))

        // Drags from x=300 to x=100, so the waveform moves 200 px to the left.
        drag(view.findViewById<MusicWaveLayout>(R.id.ms_wave_layout), 300f, 10f, 100f, 10f)
        // One page width covers the 15000 ms clip. With a page width of 1080 px, for example, 200
        // * 15000 / 1080 = 2777 ms, which shows as 00:02 and an end of 00:17.
        val startMs = (200 * 15000f / ScreenUtils.onePageWidth()).toInt()
        assertEquals(MusicStoreUtils.formatTimeText(startMs / 1000L), text(view, R.id.ms_current_time))
        assertEquals(MusicStoreUtils.formatTimeText(startMs / 1000L + 15), text(view, R.id.ms_clip_duration))

        // Confirm reports the dragged start in ms and the full track length (60 s), not the clip
        // length.
        view.findViewById<View>(R.id.ms_clip_confirm).performClick()
        assertEquals(listOf("done Take $startMs 60"), events)
    }

    @Test
    fun aRealClipIsWrittenBeforeConfirmReportsAndCloseReportsClose() {
        // With needRealClip, confirm writes a clip file first and reports later, so the test polls
        // with waitUntil.
        MSServices.launchOption = MSLaunchOption(needRealClip = true)
        // 1200 bytes in a repeating 0..255 pattern, served by the extractor as one MPEG audio
        // track at 44100 Hz with 2 channels.
        val frames = ByteArray(1200) { it.toByte() }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(track.musicPath), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2), frames)
        showClip().findViewById<View>(R.id.ms_clip_confirm).performClick()
        waitUntil { events.isNotEmpty() }
        assertEquals(listOf("done Take 0 60"), events)
        // With no drag, the clip starts at 0 and the written file holds exactly the extractor's
        // bytes.
        assertArrayEquals(frames, File(track.musicClipPath!!).readBytes())

        events.clear()
        // showClip builds a new host and dialog. Close reports the track length only.
        showClip().findViewById<View>(R.id.ms_clip_close).performClick()
        assertEquals(listOf("close Take 60"), events)
    }

    @Test
    fun uploadAdapterRoutesChooseTapsAndResetsOtherRowsWhenAnotherPlays() {
        val activity = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val adapter = LocalMusicUploadAdapter()
        val items = listOf("One", "Two").mapIndexed { i, n -> MusicItem().apply { id = i + 1L; name = n; musicPath = "/sdcard/$n.mp3" } }
        adapter.setNewData(items)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        val chosen = mutableListOf<Int>()
        // Taps on a row's layout_choose are passed to this listener with the row position, here
        // row 1.
        adapter.setOnItemChildClickListener { _, _, position -> chosen.add(position) }
        MusicStoreExample.rows(list)[1].findViewById<View>(R.id.layout_choose).performClick()
        assertEquals(listOf(1), chosen)

        // Toggling the same item twice goes from PLAY to STOP.
        adapter.togglePlayState(items[0])
        assertEquals(PlayState.PLAY, items[0].playState)
        adapter.togglePlayState(items[0])
        assertEquals(PlayState.STOP, items[0].playState)
        // A state-changed event with state 2 for the second track, once the looper runs, sets the
        // first row back to NORMAL.
        SlyBridge.factory(MSPlayerStateChangedEvent(2, items[1].musicPath, items[1]))
        idle()
        assertEquals(PlayState.NORMAL, items[0].playState)
        adapter.onDestroy()
    }

    @Test
    fun coverShowsNormalPreparingPlayingAndStopped() {
        val row = LayoutInflater.from(Robolectric.buildActivity(HostActivity::class.java).setup().get())
            .inflate(R.layout.ms_item_local_music, FrameLayout(RuntimeEnvironment.getApplication()), false)
        val cover = row.findViewById<MusicCoverLayout>(R.id.music_cover_container)
        val play = cover.findViewById<ImageView>(R.id.music_play)
        val progress = cover.findViewById<View>(R.id.progress_bar)
        val disk = cover.findViewById<View>(R.id.cover_disk_image)
        // The tuple is: play icon visibility, its drawable level, progress visibility and disk
        // visibility.
        fun state() = listOf(play.visibility, play.drawable.level, progress.visibility, disk.visibility)

        // NORMAL shows the play icon at level 0 with no progress and no disk, and PREPARING hides
        // the icon and shows the progress. PREPARED with PLAY switches to level 1 and shows the
        // disk, and STOP returns to level 0 and hides the disk.
        cover.changeState(null, PreparedState.NORMAL, PlayState.NORMAL)
        assertEquals(listOf(View.VISIBLE, 0, View.GONE, View.INVISIBLE), state())
        cover.changeState(null, PreparedState.PREPARING, PlayState.PLAY)
        assertEquals(listOf(View.GONE, 0, View.VISIBLE, View.INVISIBLE), state())
        cover.changeState(null, PreparedState.PREPARED, PlayState.PLAY)
        assertEquals(listOf(View.VISIBLE, 1, View.GONE, View.VISIBLE), state())
        cover.changeState(null, PreparedState.PREPARED, PlayState.STOP)
        assertEquals(listOf(View.VISIBLE, 0, View.GONE, View.INVISIBLE), state())

        val image = cover.findViewById<ImageView>(R.id.music_cover)
        // Sets the URL "a", then "", then "a". The request left on the image is read by reflection
        // from Glide's view-target tag, and its model must be "a".
        for (url in listOf("a", "", "a")) cover.changeState(url, PreparedState.NORMAL, PlayState.NORMAL)
        val request = image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        assertEquals("a", request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request))
    }

    @Test
    fun waveformWithoutBeatDataDrawsBarsOfOneLevel() {
        val wave = MusicWaveLayout(RuntimeEnvironment.getApplication()).apply {
            // A 15 s clip on a 300 px page of a 60 s track, laid out 300 by 64 px.
            setCutMusicDuring(15); setOnePageWidth(300); setMusicDuration(60000); layout(0, 0, 300, 64)
        }
        val heights = mutableSetOf<Float>()
        // This Canvas subclass records only the height of each drawRect call.
        wave.draw(object : Canvas() {
            override fun drawRect(left: Float, top: Float, right: Float, bottom: Float, paint: Paint) { heights.add(bottom - top) }
        })
        // With no beat data, every bar is 32 px tall, half of the 64 px height.
        assertEquals(setOf(32f), heights)
    }

    @Test
    fun lottieViewIgnoresAnAssetItCannotLoad() {
        val view = SafetyLottieView(RuntimeEnvironment.getApplication())
        // An asset that can't be found leaves composition null, and no exception escapes
        // setAnimation.
        view.setAnimation("missing.json")
        assertNull(view.composition)

        val app = RuntimeEnvironment.getApplication()
        // Writes a minimal Lottie JSON (8 by 8, frames 0 to 30, no layers) into a zip, then stores
        // that zip as assets/anim.zip inside an apk file.
        val zip = ByteArrayOutputStream().also { b -> ZipOutputStream(b).use { it.putNextEntry(ZipEntry("a.json")); it.write("{\"v\":\"5.5.0\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":8,\"h\":8,\"layers\":[]}".toByteArray()) } }
        val apk = File(app.cacheDir, "anim.apk")
        ZipOutputStream(apk.outputStream()).use { it.putNextEntry(ZipEntry("assets/anim.zip")); it.write(zip.toByteArray()) }
        // A new AssetManager gets the apk through reflection on addAssetPath, and the
        // ContextWrapper returns it, so the view reads the zip from its own assets.
        val assets = AssetManager::class.java.newInstance().also { AssetManager::class.java.getMethod("addAssetPath", String::class.java).invoke(it, apk.path) }
        val zipped = SafetyLottieView(object : ContextWrapper(app) { override fun getAssets() = assets })
        // A zipped asset is unpacked and gives a non-null composition.
        zipped.setAnimation("anim.zip")
        assertNotNull(zipped.composition)
    }
}
