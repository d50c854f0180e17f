/*
 * Reads the device's audio entries from MediaStore on the IO dispatcher. Each row within the
 * duration bounds becomes a MusicItem flagged as local.
 */
package com.bi.musicstore.music.ui.repo

import android.app.Application
import android.provider.MediaStore
import com.bi.musicstore.music.MusicItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Local audio from MediaStore. */
class MusicLocalRepository(private val app: Application) {

    /** Tracks whose duration lies in [minDurationMs, maxDurationMs]; musicDuration is in seconds. */
    suspend fun queryLocalMusic(minDurationMs: Long, maxDurationMs: Long): List<MusicItem> = withContext(Dispatchers.IO) {
        val projection = arrayOf(
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE
        )
        val list = ArrayList<MusicItem>()
        // Columns are read by position, so the indexes below must follow the projection order: 0
        // id, 1 title, 2 artist, 3 path, 4 duration, 5 size. A null cursor yields an empty list.
        app.contentResolver.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Audio.Media.DEFAULT_SORT_ORDER
        )?.use { c ->
            while (c.moveToNext()) {
                val durationMs = c.getLong(4)
                if (durationMs < minDurationMs || durationMs > maxDurationMs) continue
                list.add(MusicItem().apply {
                    id = c.getLong(0)
                    name = c.getString(1)
                    singer = c.getString(2)
                    musicPath = c.getString(3)
                    // Integer division truncates, so 185400 ms becomes 185 s.
                    musicDuration = durationMs / 1000
                    musicSize = c.getInt(5)
                    isLocalMusic = 1
                })
            }
        }
        list
    }
}
