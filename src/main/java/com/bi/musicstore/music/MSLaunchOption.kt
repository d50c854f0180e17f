package com.bi.musicstore.music

/** How the store was opened: clip length in seconds, whether to really crop, local music duration bounds. */
class MSLaunchOption(
    var clipDurationS: Long = 15L,
    var needRealClip: Boolean = false,
    var minDurationMs: Long = 1000L,
    var maxDurationMs: Long = 20 * 60 * 1000L
)
