/*
 * Bridge event carrying a player error code with the affected path and item.
 */
package com.bi.musicstore.music.player

import com.bi.musicstore.music.MusicItem
import sly.bridge.BridgeEvent

class MSPlayerErrorEvent(val code: Int, val musicPath: String?, val musicItem: MusicItem?) : BridgeEvent {
}
