/*
 * Checks the Parcel round trips of MusicItem and MusicCategory, and the equality rules of
 * MusicItem. roundTrip writes into a pooled Parcel, rewinds it, reads a copy and recycles the
 * parcel even when reading throws.
 */
package com.bi.musicstore.music

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicItemTest {
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val p = Parcel.obtain()
        try {
            write(p)
            // Without rewinding, reading would start at the end of the written data.
            p.setDataPosition(0)
            return read(p)
        } finally {
            p.recycle()
        }
    }

    @Test
    fun parcelRoundTripsKeepEveryParcelledField() {
        val item = MusicItem().apply {
            id = 7; name = "Song"; singer = "Band"; musicUrl = "http://h/a.mp3"; musicSize = 99; musicMd5 = "m"
            imgUrl = "i"; musicDuration = 61; beatConfigUrl = "b"; beatConfigMd5 = "bm"; lyricUrl = "l"
            musicProgress = 50; musicPath = "/p"; beatConfigPath = "/b"; isLocalMusic = 1; source = 3
            authorName = "A"; musicClipPath = "/c"; isDeleted = true; needToPublishMusicInfo = false; mStartClipTime = 12
            state = MusicStoreAPI.DownLoadState.FINISH
        }
        val copy = roundTrip({ item.writeToParcel(it, 0) }, { MusicItem.createFromParcel(it) })
        // The expected values follow the order of the copy's fields below. Each of these fields
        // survives the round trip.
        assertEquals(
            listOf(7L, "Song", "Band", "http://h/a.mp3", 99, "m", "i", 61L, "b", "bm", "l", 50, "/p", "/b", 1, 3, "A", "/c", true, false, 12),
            with(copy) {
                listOf(id, name, singer, musicUrl, musicSize, musicMd5, imgUrl, musicDuration, beatConfigUrl, beatConfigMd5, lyricUrl,
                    musicProgress, musicPath, beatConfigPath, isLocalMusic, source, authorName, musicClipPath, isDeleted,
                    needToPublishMusicInfo, mStartClipTime)
            })
        // state was FINISH before writing but reads back as NORMAL, so the download state is not
        // carried in the parcel.
        assertEquals(MusicStoreAPI.DownLoadState.NORMAL, copy.state)
        assertFalse(copy.canAutoPlay())

        val cat = roundTrip({ MusicCategory(3, "Pop", "u").writeToParcel(it, 0) }, { MusicCategory.createFromParcel(it) })
        assertEquals(listOf(3, "Pop", "u"), listOf(cat.id, cat.name, cat.iconUrl))
    }

    @Test
    fun equalityByNameAndSingerElseById() {
        val a = MusicItem().apply { id = 1; name = "S"; singer = "B" }
        val b = MusicItem().apply { id = 2; name = "S"; singer = "B" }
        // Same name and singer make items equal, with equal hash codes, even though their ids
        // differ.
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        // A different singer makes the items unequal.
        assertNotEquals(a, MusicItem().apply { id = 2; name = "S"; singer = "C" })
        // With an empty or missing name, equality falls back to id: the same id is equal and a
        // different id is not.
        assertEquals(MusicItem().apply { id = 5; name = "" }, MusicItem().apply { id = 5; name = "" })
        assertNotEquals(MusicItem().apply { id = 5 }, MusicItem().apply { id = 6 })
    }
}
