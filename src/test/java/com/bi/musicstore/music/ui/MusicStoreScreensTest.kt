/*
 * Drives the store screens end to end under Robolectric: search, featured to category to result, a
 * category's empty and error views, the local music list, and a denied storage permission. The
 * top-level helpers here (idle, waitUntil, names, drag, pullUp, nextClick) are also used by
 * MusicClipAndWidgetsTest.kt in the same package. setUp installs CatalogueMusicService and clears
 * its shared failing flag before each test, because one test sets it. Many results load off the
 * main thread, so the tests poll with waitUntil instead of reading right after an action.
 */
package com.bi.musicstore.music.ui

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.example.CatalogueMusicService
import com.bi.musicstore.example.MusicStoreExample
import com.bi.musicstore.example.MusicStoreExample.HostActivity
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.TestMsServicesFactory
import com.bi.musicstore.music.ui.widget.MusicCategoryHeaderLayout
import com.dralavo.widget.MultiStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import music.store.res.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import tv.athena.util.RuntimeInfo
import java.time.Duration

/**
 * Runs the main-looper tasks that are due now, without moving the clock forward.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until check holds (the store loads on background threads) or 5 s pass. */
fun waitUntil(check: () -> Boolean) {
    // The deadline is 5000 ms of wall time. On timeout it returns without failing, so the next
    // assertion reports what is missing.
    val end = System.currentTimeMillis() + 5000
    while (!check() && System.currentTimeMillis() < end) {
        idle()
        // The sleep gives background loaders real time between idles.
        Thread.sleep(10)
    }
}

/**
 * mapNotNull skips rows without a music_name view, such as headers and status rows, so only track
 * titles are listed.
 */
fun names(list: RecyclerView): List<String> =
    MusicStoreExample.rows(list).mapNotNull { it.findViewById<TextView>(R.id.music_name)?.text?.toString() }

/** A finger pulling the view from fromY to toY. */
fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
    // All three events share down time t, with the move 10 ms later and the up 20 ms later. They
    // go straight to dispatchTouchEvent, so the view's own touch handling decides the outcome.
    val t = SystemClock.uptimeMillis()
    view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0))
    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0))
}

/**
 * A 300 px upward drag from y=400 to y=100, which the tests use to load the next page.
 */
fun pullUp(layout: SmartRefreshLayout) = drag(layout, 10f, 400f, 10f, 100f)

/**
 * Moves the main-looper clock forward 600 ms. The tests call it before each repeated tap on the
 * same row.
 */
fun nextClick() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicStoreScreensTest {

    @Before
    fun setUp() {
        RuntimeInfo.app(RuntimeEnvironment.getApplication())
        TestMsServicesFactory.install(CatalogueMusicService)
        MSServices.launchOption = MSLaunchOption()
        // failing is shared static state, so it is cleared because
        // categoryShowsTheEmptyAndTheErrorView sets it to true.
        CatalogueMusicService.failing = false
    }

    // Builds a new HostActivity on each call and opens the fragment in it.
    private fun host(fragment: androidx.fragment.app.Fragment) =
        Robolectric.buildActivity(HostActivity::class.java).setup().get().also { it.open(fragment) }

    @Test
    fun searchShowsResultsLoadsMoreAndSaysWhenNothingIsFound() {
        val activity = Robolectric.buildActivity(MusicSearchActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.music_list)
        val calls = CatalogueMusicService.calls
        activity.findViewById<View>(R.id.search_button).performClick()
        idle()
        assertEquals(calls, CatalogueMusicService.calls)

        // "love" matches two titles on the first page, and pulling up adds "Love Song" as the
        // third.
        activity.findViewById<EditText>(R.id.search_input).setText("love")
        activity.findViewById<View>(R.id.search_button).performClick()
        assertEquals(listOf("Summer Love", "Love Again"), names(list))
        pullUp(activity.findViewById(R.id.refresh_layout))
        waitUntil { names(list).size == 3 }
        assertEquals(listOf("Summer Love", "Love Again", "Love Song"), names(list))

        activity.findViewById<EditText>(R.id.search_input).setText("zzz")
        activity.findViewById<View>(R.id.search_button).performClick()
        // "zzz" finds nothing: a toast says so and the list is cleared.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("No music found", ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), names(list))

        val input = activity.findViewById<EditText>(R.id.search_input)
        val layout = activity.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        // A downward drag from y=100 to y=400 refreshes with whatever the input holds at that
        // moment.
        fun pullDown() = drag(layout, 10f, 100f, 10f, 400f)
        input.setText("love")
        pullDown()
        waitUntil { names(list).size == 2 }
        // With an empty input, pulling up leaves the two rows, but pulling down clears them.
        // Restoring "love" and refreshing brings them back.
        input.setText("")
        pullUp(layout)
        nextClick()
        assertEquals(2, names(list).size)
        pullDown()
        assertEquals(emptyList<String>(), names(list))
        input.setText("love")
        pullDown()
        waitUntil { names(list).size == 2 }
        assertEquals(2, names(list).size)
    }

    @Test
    fun featuredOpensACategoryWhoseChoiceGoesBackThroughTheHost() {
        // Marks track 3 as downloaded with a local path before the screen opens.
        CatalogueMusicService.tracks[3].apply { state = MusicStoreAPI.DownLoadState.FINISH; musicPath = "/sdcard/pop.mp3" }
        val host = host(com.bi.musicstore.music.ui.MusicFeaturedFragment.newInstance(null))
        val featured = host.findViewById<RecyclerView>(R.id.rv_music_list)
        assertEquals(listOf("Summer Love", "Night Drive"), names(featured))
        val header = MusicStoreExample.rows(featured)
            .firstNotNullOf { (it as? android.view.ViewGroup)?.getChildAt(0) as? MusicCategoryHeaderLayout }
        waitUntil { (header.getChildAt(0) as android.view.ViewGroup).childCount == 3 }
        (header.getChildAt(0) as android.view.ViewGroup).getChildAt(0).performClick()

        // The category screen is started for a result, and the test builds it from the captured
        // intent.
        val started = shadowOf(host).nextStartedActivityForResult
        val category = Robolectric.buildActivity(MusicCategoryActivity::class.java, started.intent).setup().get()
        val list = category.findViewById<RecyclerView>(R.id.music_list)
        assertEquals(listOf("Pop Star", "Bubble Gum"), names(list))
        pullUp(category.findViewById(R.id.refresh_layout))
        waitUntil { names(list).size == 3 }
        assertEquals("Love Song", names(list)[2])

        // Using the first row finishes the category with a result. Feeding that result to the host
        // finishes the host with RESULT_OK and the same track under EXTRA_MUSIC.
        MusicStoreExample.rows(list).first().findViewById<View>(R.id.musicAction).performClick()
        assertTrue(category.isFinishing)
        val result = shadowOf(category).resultIntent
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertTrue(host.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(host).resultCode)
        assertEquals("Pop Star", shadowOf(host).resultIntent.getParcelableExtra<MusicItem>(MSBaseActivity.EXTRA_MUSIC)!!.name)
    }

    @Test
    fun categoryShowsTheEmptyAndTheErrorView() {
        // Category 3 has no tracks: the status view shows the empty text and hides the image.
        val empty = host(MusicCategoryFragment.newInstance(MusicCategory(3, "Jazz")))
        waitUntil { empty.findViewById<View>(R.id.status_layout).visibility == View.VISIBLE }
        assertEquals("No music in this category", empty.findViewById<TextView>(R.id.status_text).text.toString())
        assertEquals(View.GONE, empty.findViewById<View>(R.id.status_image).visibility)

        // While failing is set, the status view shows the retry text with the image, and the toast
        // shows the error as message(code).
        CatalogueMusicService.failing = true
        val failed = host(MusicCategoryFragment.newInstance(MusicCategory(1, "Pop")))
        waitUntil { failed.findViewById<View>(R.id.status_layout).visibility == View.VISIBLE }
        assertEquals("Loading failed, tap to retry", failed.findViewById<TextView>(R.id.status_text).text.toString())
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.status_image).visibility)
        assertEquals("catalogue offline(-1)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun localMusicTogglesPlaybackOpensTheClipDialogAndUsesATrack() {
        // Serves audio from MusicStoreExample.LocalAudio under the MediaStore authority and grants
        // read access, so the fragment lists "Voice memo" and "Guitar take".
        Robolectric.setupContentProvider(MusicStoreExample.LocalAudio::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val fragment = MusicLocalFragment.newInstance()
        val host = host(fragment)
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("Voice memo", "Guitar take"), names(list))
        // This is the object the first row is bound to, so its playState shows the effect of
        // tapping the row.
        val memo = (list.adapter as com.bi.musicstore.music.ui.adapter.LocalMusicAdapter).data[0]

        // The player needs media info for the path, here 45 s, before a tap can start playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo.musicPath), ShadowMediaPlayer.MediaInfo(45000, 0))
        MusicStoreExample.rows(list)[0].performClick()
        assertEquals(MusicStoreAPI.PlayState.PLAY, memo.playState)
        nextClick()
        MusicStoreExample.rows(list)[0].performClick()
        assertEquals(MusicStoreAPI.PlayState.STOP, memo.playState)

        // The clip dialog reads the track length through the retriever, so 45000 ms is registered
        // first.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(memo.musicPath), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "45000")
        nextClick()
        MusicStoreExample.rows(list)[0].findViewById<View>(R.id.musicClip).performClick()
        idle()
        assertTrue(fragment.childFragmentManager.findFragmentByTag("MusicClipComponent") is MusicClipComponent)

        nextClick()
        MusicStoreExample.rows(list)[0].findViewById<View>(R.id.musicAction).performClick()
        assertTrue(host.isFinishing)
        // Using the track returns its length in seconds: 45000 ms gives 45.
        assertEquals(45, shadowOf(host).resultIntent.getIntExtra(MSBaseActivity.EXTRA_MUSIC_DURATION_S, 0))
    }

    @Test
    fun deniedStoragePermissionShowsTheStorageError() {
        val host = host(MusicLocalFragment.newInstance())
        // The fragment asks for storage permission as soon as it opens, and the test answers that
        // request with a denial.
        val request = shadowOf(host).lastRequestedPermission
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        // The status view is the first child of a row inside the recycler view, not a separate
        // layout.
        val status = MusicStoreExample.rows(host.findViewById(R.id.recyclerView))
            .firstNotNullOf { (it as? android.view.ViewGroup)?.getChildAt(0) as? MultiStatusView }
        assertEquals(MultiStatusView.STATUS_ERROR, status.status)
        assertEquals("Allow storage access to see your music", status.errorTextView.text.toString())
    }
}
