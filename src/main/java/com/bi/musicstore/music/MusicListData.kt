package com.bi.musicstore.music

/** One page of music; nextCursor asks for the following page. */
class MusicListData(
    val dataList: List<MusicItem>? = null,
    val categoryId: Int = 0,
    val nextCursor: Long? = null,
    val isEnd: Boolean = false
)
