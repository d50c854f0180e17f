/*
 * Backend contract: the search, post, category and list calls return a MusicResult directly and
 * take a nullable cursor where listed, while uploadFile reports only through MSUploadListener.
 */
package com.bi.musicstore.music

interface IMusicService {
    fun searchMusic(key: String, cursor: Long?): MusicResult<MusicListData>
    fun postMusic( audioInfo: MusicItem, ext: String): MusicResult<PostData>
    fun fetchCategory(): MusicResult<List<MusicCategory>>
    fun fetchMusicList(id: Int, cursor: Long?): MusicResult<MusicListData>
    fun uploadFile(filePath: String, listener: MSUploadListener)
}
