/*
 * Bridge event carrying a MusicItem whose download state or progress has just changed.
 */
package com.bi.musicstore.music.downloader

import com.bi.musicstore.music.MusicItem
import sly.bridge.BridgeEvent

class MSDownloadStateChangedEvent(val music: MusicItem) : BridgeEvent {
}
