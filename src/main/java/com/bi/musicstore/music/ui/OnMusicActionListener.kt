package com.bi.musicstore.music.ui

import com.bi.musicstore.music.MusicItem

/** What the clip dialog reports: the track chosen (clip start in ms, track length in s) or the dialog closed. */
interface OnMusicActionListener {
    fun onMusicActionDone(music: MusicItem, clipStartMs: Int, musicDurationS: Int)
    fun onMusicActionClose(music: MusicItem, musicDurationS: Int)
}
