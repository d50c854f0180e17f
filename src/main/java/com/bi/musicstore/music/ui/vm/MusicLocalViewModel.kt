/*
 * Exposes local music within a duration range. loadLocalMusic runs the repository query in
 * viewModelScope and posts the resulting list to localMusicListLiveData.
 */
package com.bi.musicstore.music.ui.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.repo.MusicLocalRepository
import kotlinx.coroutines.launch

class MusicLocalViewModel(appContext: Application) : MSBaseViewModel(appContext) {

    private val mRepository = MusicLocalRepository(appContext)

    /** 本地音乐集合. */
    val localMusicListLiveData: MutableLiveData<List<MusicItem>> = MutableLiveData()

    fun loadLocalMusic(minDurationMs: Long, maxDurationMs: Long) {
        viewModelScope.launch {
            // postValue delivers on the main thread. If two loads finish before it runs, observers
            // get only the later list.
            localMusicListLiveData.postValue(mRepository.queryLocalMusic(minDurationMs, maxDurationMs))
        }
    }
}
