package com.bi.musicstore.music.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.bi.musicstore.music.MusicItem

/** Base of the store's screens: hands the chosen track back to whoever opened the screen. */
open class MSBaseActivity : AppCompatActivity() {

    /** Ends the screen with RESULT_OK carrying the track, the clip start in ms and the track length in s. */
    fun returnResult(music: MusicItem, clipStartMs: Int, musicDurationS: Int) {
        setResult(RESULT_OK, Intent()
            .putExtra(EXTRA_MUSIC, music)
            .putExtra(EXTRA_CLIP_START_MS, clipStartMs)
            .putExtra(EXTRA_MUSIC_DURATION_S, musicDurationS))
        finish()
    }

    companion object {
        const val EXTRA_MUSIC = "ms_extra_music"
        const val EXTRA_CLIP_START_MS = "ms_extra_clip_start_ms"
        const val EXTRA_MUSIC_DURATION_S = "ms_extra_music_duration_s"
    }
}
