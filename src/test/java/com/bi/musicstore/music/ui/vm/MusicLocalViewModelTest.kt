/*
 * Checks that the local music view model reads audio rows through a content provider and keeps
 * only tracks within the given duration bounds. FakeMediaProvider returns the same three rows for
 * every query, whatever the selection or sort. So whatever filtering the test sees, one track kept
 * out of three, happens in the view model after the query. The view model posts the result to live
 * data, which the test reads with the await helper from MusicStoreViewModelTest.kt.
 */
package com.bi.musicstore.music.ui.vm

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Audio.Media
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MediaStore stand-in for tests: three audio files of 0.5 s, 30 s and 2 h. */
class FakeMediaProvider : ContentProvider() {
    /**
     * Durations of 500 ms, 30000 ms and 7200000 ms put one row below a 1 s bound, one inside it
     * and one above a 60 s bound.
     */
    private val rows = listOf(
        mapOf(Media._ID to 1L, Media.TITLE to "Beep", Media.ARTIST to "Phone", Media.DATA to "/m/beep.ogg", Media.DURATION to 500L, Media.SIZE to 10),
        mapOf(Media._ID to 2L, Media.TITLE to "Song", Media.ARTIST to "Band", Media.DATA to "/m/song.mp3", Media.DURATION to 30_000L, Media.SIZE to 4000),
        mapOf(Media._ID to 3L, Media.TITLE to "Mix", Media.ARTIST to "DJ", Media.DATA to "/m/mix.mp3", Media.DURATION to 7_200_000L, Media.SIZE to 90000)
    )

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With a null projection, every column of the first row is returned. A requested column
        // that no row has is filled with null.
        val columns = projection ?: rows[0].keys.toTypedArray()
        return MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row[it] }) } }
    }

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install() {
            // Registers the provider under the "media" authority, which MediaStore URIs use.
            Robolectric.setupContentProvider(FakeMediaProvider::class.java, "media")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class MusicLocalViewModelTest {
    @Test
    fun loadLocalMusicPostsTracksWithinBounds() {
        FakeMediaProvider.install()
        val vm = MusicLocalViewModel(RuntimeEnvironment.getApplication())
        // Bounds of 1000 to 60000 ms: Beep at 500 ms is too short and Mix at 7200000 ms too long,
        // so only Song is kept.
        vm.loadLocalMusic(1000, 60_000)
        val song = vm.localMusicListLiveData.await().single()
        // 30000 ms becomes a duration of 30 seconds, and the local flag is 1.
        assertEquals(listOf(2L, "Song", "Band", "/m/song.mp3", 30L, 4000, 1),
            listOf(song.id, song.name, song.singer, song.musicPath, song.musicDuration, song.musicSize, song.isLocalMusic))
    }
}
