/*
 * Bridge event holding a music path and a track, either possibly null.
 */
package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import sly.bridge.BridgeEvent

class MSPlayerPreparedEvent(val musicPath: String?, val musicItem: MusicItem?) : BridgeEvent
