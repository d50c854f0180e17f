package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import sly.bridge.BridgeEvent

/** state is one of MSPlayerImpl's STATE_ values. */
class MSPlayerStateChangedEvent(val state: Int, val musicPath: String?, val musicItem: MusicItem?) : BridgeEvent
