/*
 * Uploads a local music file, then registers the returned URL through the repository, and reports
 * every stage in postLoadStatus. uploadMusic posts start and forwards listener progress as
 * loading. On success it calls postMusic, whose result posts success or error; upload failures
 * post error directly. Cancellation is a flag polled by the listener, not a coroutine cancel.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch

class MusicUploadViewModel(application: Application) : MSBaseViewModel(application) {

    /**
     * The upload listener reads this through isCancel. cancelPost and onCleared set it; uploadMusic
     * clears it when a new upload starts.
     */
    private var shouldCancelled = false

    val postLoadStatus = MutableLiveData<MSLoadStatus<Any>>()

    private val mRepository = MusicStoreRepository()

    private fun postMusic(item: MusicItem, uploadUrl: String) {
        viewModelScope.launch {
            val apiResult = mRepository.postMusic(item, uploadUrl)
            val data = apiResult?.data
            val errorCode = apiResult?.code ?: -0x31
            // Success needs code >= 0 and non-null data, but it posts success() without that data.
            if (errorCode >= 0 && data != null) {
                postLoadStatus.postValue(
                    MSLoadStatus.success()
                )
            } else {
                val errorMsg = apiResult?.msg ?: "Unknown Error"
                postLoadStatus.postValue(
                    MSLoadStatus.error(
                        "$errorMsg($errorCode)"
                    )
                )
            }
        }
    }

    fun cancelPost() {
        shouldCancelled = true
    }

    override fun onCleared() {
        super.onCleared()
        shouldCancelled = true
    }

    fun uploadMusic(item: MusicItem) {
        // Returns without starting anything when the currently set status value is 1.
        if (postLoadStatus.value?.status == 1) {
            return
        }
        shouldCancelled = false
        postLoadStatus.postValue(MSLoadStatus.start())
        // musicPath must be non-null. Otherwise !! throws NullPointerException before any upload
        // begins, after start has already been posted.
        mRepository.uploadFile(item.musicPath!!, object : MSUploadListener {
            override fun isCancel(): Boolean {
                return shouldCancelled
            }

            override fun onProgress(progress: Float) {
                postLoadStatus.postValue(
                    MSLoadStatus.loading(progress)
                )
            }

            override fun onSuccess(filepath: String, url: String) {
                postMusic(
                    item,
                    url
                )
            }

            override fun onFailed(code: Int, message: String?, throwable: Throwable?) {
                // The error text includes only the numeric code, not message. For example, code
                // 500 gives "Failed to upload file.500".
                throwable?.printStackTrace()
                postLoadStatus.postValue(
                    MSLoadStatus.error(
                        "Failed to upload file.$code"
                    )
                )
            }
        })
    }
}
