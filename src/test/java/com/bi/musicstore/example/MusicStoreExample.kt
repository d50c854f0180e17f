/*
 * Runs the music store library end to end under Robolectric, with CatalogueServicesFactory as the
 * host's services, and prints what each screen lists. The run searches "love" and opens the
 * featured list in HostActivity. It reads and clicks the first category label in the list's
 * header, then builds the category screen from the captured intent. Last, it serves two audio
 * files through LocalAudio, registered for MediaStore, and shows the local list. The rows helper
 * polls the looper and forces layout until track rows exist; tracks and show turn those rows into
 * printed lines.
 */
package com.bi.musicstore.example

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MSLaunchOption
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.MusicCategoryActivity
import com.bi.musicstore.music.ui.MusicFeaturedFragment
import com.bi.musicstore.music.ui.MusicLocalFragment
import com.bi.musicstore.music.ui.MusicSearchActivity
import com.bi.musicstore.music.ui.widget.MusicCategoryHeaderLayout
import music.store.res.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import tv.athena.util.RuntimeInfo

/**
 * Library example: the caller's part of the music store. It hands in an IMsServicesFactory whose music service serves
 * a small in-memory catalogue, opens the search screen and the featured, category and local lists, and prints what
 * they show. The library needs its host's context in RuntimeInfo (the app records it at start).
 * Run: mvn -B -q test -Dtest=MusicStoreExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MusicStoreExample {

    @Test
    fun run() {
        RuntimeInfo.app(RuntimeEnvironment.getApplication())
        MusicStoreAPI.setServiceFactory(CatalogueServicesFactory::class.java)
        // Gives the store a default launch option before any of its screens is built.
        MSServices.launchOption = MSLaunchOption()

        val search = Robolectric.buildActivity(MusicSearchActivity::class.java).setup().get()
        // Drains work posted during setup before text is typed into the search box.
        shadowOf(Looper.getMainLooper()).idle()
        search.findViewById<EditText>(R.id.search_input).setText("love")
        search.findViewById<View>(R.id.search_button).performClick()
        // With two-track pages, the catalogue's first page for "love" holds Summer Love and Love
        // Again.
        show("Search \"love\"", search.findViewById(R.id.music_list))

        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        host.open(MusicFeaturedFragment.newInstance(null))
        val featured = host.findViewById<RecyclerView>(R.id.rv_music_list)
        show("Featured", featured)
        // The category header is the first child of one of the list's rows. firstNotNullOf throws
        // if no row holds one.
        val header = rows(featured).firstNotNullOf { (it as? android.view.ViewGroup)?.getChildAt(0) as? MusicCategoryHeaderLayout }
        // The header's first child is the group that holds one TextView label per category.
        val categories = (header.getChildAt(0) as android.view.ViewGroup)
        println("Categories: " + (0 until categories.childCount).joinToString { (categories.getChildAt(it) as TextView).text })
        // Clicking starts the category screen for a result. Robolectric records the intent instead
        // of launching it, so it is read back and the activity is built by hand.
        categories.getChildAt(0).performClick()

        val opened = shadowOf(host).nextStartedActivityForResult.intent
        val category = Robolectric.buildActivity(MusicCategoryActivity::class.java, opened).setup().get()
        show("Category ${categories.getChildAt(0).let { (it as TextView).text }}", category.findViewById(R.id.music_list))

        // Routes queries for the MediaStore authority to LocalAudio, and grants read access so the
        // local fragment is allowed to query.
        Robolectric.setupContentProvider(LocalAudio::class.java, MediaStore.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val local = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        local.open(MusicLocalFragment.newInstance())
        show("Local", local.findViewById(R.id.recyclerView))
    }

    /** The store's fragments need an MSBaseActivity host; the caller's own screen. */
    class HostActivity : MSBaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so the store's theme attributes resolve when
            // its views inflate.
            setTheme(R.style.ms_activity_theme)
            super.onCreate(savedInstanceState)
        }

        fun open(fragment: Fragment) {
            // commitNow runs the transaction at once, so the fragment's views exist when
            // findViewById is called right after open.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
    }

    /** Two audio files on the device, as MediaStore lists them. */
    class LocalAudio : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns the same two rows for any URI, selection or sort. MatrixCursor takes the
         * requested projection as its columns, and addRow throws unless each row has exactly as
         * many values as there are columns.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf(11L, "Voice memo", "Me", "/sdcard/Music/memo.mp3", 45_000L, 720_000))
                addRow(arrayOf(12L, "Guitar take", "Me", "/sdcard/Music/guitar.m4a", 95_000L, 1_520_000))
            }
        /**
         * Writes are not supported: insert returns null and delete and update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        /** Runs the main looper until the list has rows (the store loads on background threads) or 5 s pass. */
        fun rows(list: RecyclerView): List<View> {
            val end = System.currentTimeMillis() + 5000
            do {
                shadowOf(Looper.getMainLooper()).idle()
                // Measures and lays out at 1080 by 8000 pixels, because a RecyclerView creates its
                // row views only during layout.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
                list.layout(0, 0, 1080, 8000)
                val rows = (0 until list.childCount).map { list.getChildAt(it) }
                // Returns once any row has a music_name view. After 5 seconds it returns whatever
                // rows exist, possibly none.
                if (rows.any { it.findViewById<View>(R.id.music_name) != null } || System.currentTimeMillis() > end) return rows
                // The short pause lets background loaders post their results to the main looper.
                Thread.sleep(20)
            } while (true)
        }

        /** The track rows a list shows: name, singer and length. */
        fun tracks(list: RecyclerView): List<String> = rows(list).mapNotNull { row ->
            row.findViewById<TextView>(R.id.music_name)?.let {
                // Empty fields are skipped, so a row with no singer prints as "name | time".
                listOf(it.text, row.findViewById<TextView>(R.id.providedTv).text, row.findViewById<TextView>(R.id.music_time).text)
                    .filter { s -> s.isNotEmpty() }.joinToString(" | ")
            }
        }

        private fun show(title: String, list: RecyclerView) {
            println("$title:")
            tracks(list).forEach { println("  $it") }
            // The latest toast is never cleared, so the line shown may come from an earlier
            // screen.
            ShadowToast.getTextOfLatestToast()?.let { println("  (toast: $it)") }
        }
    }
}
