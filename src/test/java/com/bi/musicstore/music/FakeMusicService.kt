/*
 * Acts as IMusicService in tests. Every call is logged in calls as a short string, and each query
 * returns the preset result of its kind, with search and list sharing page. A missing answer
 * throws IllegalStateException naming the call. uploadFile only logs the path and keeps the
 * listener, so the test decides the outcome by calling that listener itself.
 */
package com.bi.musicstore.music

/** A scripted music service: answers what the test sets and records the arguments it got. */
class FakeMusicService : IMusicService {
    var categories: MusicResult<List<MusicCategory>>? = null
    var page: MusicResult<MusicListData>? = null
    var post: MusicResult<PostData>? = null
    val calls = mutableListOf<String>()
    var uploadListener: MSUploadListener? = null

    override fun searchMusic(key: String, cursor: Long?) = answer("search $key $cursor", page)
    override fun postMusic(audioInfo: MusicItem, ext: String) = answer("post ${audioInfo.name} $ext", post)
    override fun fetchCategory() = answer("category", categories)
    override fun fetchMusicList(id: Int, cursor: Long?) = answer("list $id $cursor", page)

    override fun uploadFile(filePath: String, listener: MSUploadListener) {
        calls.add("upload $filePath")
        uploadListener = listener
    }

    private fun <T> answer(call: String, result: MusicResult<T>?): MusicResult<T> {
        calls.add(call)
        // The call is logged before the null check, so searchMusic("love", null) leaves "search
        // love null" in calls even when it throws.
        return result ?: throw IllegalStateException("no answer for $call")
    }
}
