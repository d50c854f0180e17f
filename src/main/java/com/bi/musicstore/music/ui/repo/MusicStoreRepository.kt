/*
 * Wraps each remote music-service call so it runs on the IO dispatcher and returns null instead of
 * throwing. The upload alone reports through a listener, on the caller's thread.
 */
package com.bi.musicstore.music.ui.repo

import app.log.AppLog
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The store's remote calls over the host's IMusicService; null when there is no service or it throws. */
class MusicStoreRepository {

    /**
     * The block yields null when MSServices has no music service, through the safe call in each
     * caller. An exception is logged under the call's name and also becomes null, so callers
     * handle a single failure value.
     */
    private suspend fun <T> call(name: String, block: () -> MusicResult<T>?): MusicResult<T>? = withContext(Dispatchers.IO) {
        try {
            block()
        } catch (e: Exception) {
            AppLog.errorWithCause(TAG, "$name failed", e)
            null
        }
    }

    suspend fun fetchCategory(): MusicResult<List<MusicCategory>>? =
        call("fetchCategory") { MSServices.getMusicService()?.fetchCategory() }

    suspend fun fetchMusicList(id: Int, cursor: Long?): MusicResult<MusicListData>? =
        call("fetchMusicList") { MSServices.getMusicService()?.fetchMusicList(id, cursor) }

    suspend fun searchMusic(key: String, cursor: Long?): MusicResult<MusicListData>? =
        call("searchMusic") { MSServices.getMusicService()?.searchMusic(key, cursor) }

    suspend fun postMusic(item: MusicItem, ext: String): MusicResult<PostData>? =
        call("postMusic") { MSServices.getMusicService()?.postMusic(item, ext) }

    fun uploadFile(filePath: String, listener: MSUploadListener) {
        val service = MSServices.getMusicService()
        // With no service, the listener gets failure code -1 at once, before this returns.
        if (service == null) {
            listener.onFailed(-1, "music service is null", null)
            return
        }
        service.uploadFile(filePath, listener)
    }

    companion object {
        private const val TAG = "MusicStoreRepository"
    }
}
