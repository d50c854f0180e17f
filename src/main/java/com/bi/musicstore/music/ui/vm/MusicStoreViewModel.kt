/*
 * Fetches music categories, category pages and search results through the repository, each in a
 * viewModelScope coroutine. Every fetch method builds a new LiveData per call, returns it at once
 * and posts one result later, so callers must observe the instance they got back. A response
 * counts as success only when its code is at least 0 and its data is non-null. The view model
 * subscribes itself to SlyBridge.factory when built and unsubscribes in onCleared.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.ui.repo.MusicStoreRepository
import com.bi.musicstore.music.utils.MSLoadStatus
import kotlinx.coroutines.launch
import sly.bridge.SlyBridge

class MusicStoreViewModel(app: Application) : MSBaseViewModel(app) {

    private val mRepository = MusicStoreRepository()


    init {
        SlyBridge.factory.subscribe(this)
    }


    fun fetchCategory(): LiveData<List<MusicCategory>> {
        val liveData = MutableLiveData<List<MusicCategory>>()
        viewModelScope.launch {
            val apiResult = mRepository.fetchCategory()

            val categoryList = apiResult?.data
            // A null apiResult yields code -1, which fails the check below. On any failure nothing
            // is posted, so observers of this LiveData never receive a value.
            val errorCode = apiResult?.code ?: -0x01
            if (errorCode >= 0 && categoryList != null) {
                liveData.postValue(categoryList)
            }
        }
        return liveData
    }

    fun fetchMusicList(categoryId: Int, nextCursor: Long?)
            : LiveData<MSLoadStatus<MusicListData>> {

        val liveData = MutableLiveData<MSLoadStatus<MusicListData>>()
        viewModelScope.launch {
            val apiResult = mRepository.fetchMusicList(categoryId, nextCursor)

            val musicListData = apiResult?.data
            // For example, a null apiResult gives code -0x31 (-49) and message "Unknown Error", so
            // the error text becomes "Unknown Error(-49)".
            val errorCode = apiResult?.code ?: -0x31
            if (errorCode >= 0 && musicListData != null) {
                // The page is rebuilt with the requested categoryId, not a value taken from the
                // response.
                liveData.postValue(
                    MSLoadStatus.success(
                        MusicListData(
                            musicListData.dataList,
                            categoryId,
                            musicListData.nextCursor,
                            musicListData.isEnd
                        )
                    )
                )
            } else {
                val errorMsg = apiResult?.msg ?: "Unknown Error"
                // The error still carries a MusicListData holding only the categoryId, with its
                // other fields left at their defaults.
                liveData.postValue(
                    MSLoadStatus.error("$errorMsg($errorCode)", MusicListData(categoryId = categoryId))
                )
            }
        }
        return liveData
    }


    override fun onCleared() {
        super.onCleared()
        SlyBridge.factory.unsubscribe(this)
    }

    fun searchMusicList(searchKeyword: String, nextCursor: Long?): LiveData<MSLoadStatus<MusicListData>> {
        val liveData = MutableLiveData<MSLoadStatus<MusicListData>>()
        viewModelScope.launch {
            val apiResult = mRepository.searchMusic(searchKeyword, nextCursor)

            val musicListData = apiResult?.data
            val errorCode = apiResult?.code ?: -0x31
            // Search pages are tagged with categoryId -99 in both branches, in place of a category
            // id.
            if (errorCode >= 0 && musicListData != null) {
                liveData.postValue(
                    MSLoadStatus.success(
                        MusicListData(
                            musicListData.dataList,
                            -99,
                            musicListData.nextCursor,
                            musicListData.isEnd
                        )
                    )
                )
            } else {
                val errorMsg = apiResult?.msg ?: "Unknown Error"
                liveData.postValue(
                    MSLoadStatus.error(
                        "$errorMsg($errorCode)",
                        MusicListData(categoryId = -99)
                    )
                )
            }
        }
        return liveData
    }
}
