/*
 * Serves as the host's factory in the store's tests. The music service it creates forwards every
 * call to the static music field at the moment of the call, so install can swap the backing
 * service without a new wrapper. The other services do nothing useful: they report logged out,
 * create no ad view and return theme 0.
 */
package com.bi.musicstore.music

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

/** The host's part for tests: MSServices caches services once, so every test uses this factory and swaps [music]. */
class TestMsServicesFactory : IMsServicesFactory {
    /**
     * Each method reads music when called, so the one wrapper created follows later installs.
     */
    override fun createMusicSrv(): IMusicService = object : IMusicService {
        override fun searchMusic(key: String, cursor: Long?) = music.searchMusic(key, cursor)
        override fun postMusic(audioInfo: MusicItem, ext: String) = music.postMusic(audioInfo, ext)
        override fun fetchCategory() = music.fetchCategory()
        override fun fetchMusicList(id: Int, cursor: Long?) = music.fetchMusicList(id, cursor)
        override fun uploadFile(filePath: String, listener: MSUploadListener) = music.uploadFile(filePath, listener)
    }

    override fun createBizSrv(): IBizService = object : IBizService {
        override fun gotoLoginPage(activity: Activity) {}
        override fun isLogin() = false
        override fun gotoFeedbackActivity(activity: Activity, music: MusicItem) {}
    }

    override fun createAdSrv(): IAdService = object : IAdService {
        override fun destroy() {}
        override fun pause() {}
        override fun resume() {}
        override fun createAdView(activity: Activity, container: FrameLayout): View? = null
    }

    override fun createThemeSrv(): IThemeService = object : IThemeService {
        override fun getThemeRes() = 0
    }

    companion object {
        /**
         * Calling the wrapper before any install throws UninitializedPropertyAccessException.
         */
        lateinit var music: IMusicService

        fun install(service: IMusicService) {
            // Assigned before the factory is registered, so the field is already set if services
            // are built during registration.
            music = service
            MusicStoreAPI.setServiceFactory(TestMsServicesFactory::class.java)
        }
    }
}
