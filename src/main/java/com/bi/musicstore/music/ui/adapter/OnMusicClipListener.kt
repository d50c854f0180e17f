package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.music.MusicItem

/** A list row asks its screen to open the clip dialog for the track. */
interface OnMusicClipListener {
    fun onClipClick(item: MusicItem)
}
