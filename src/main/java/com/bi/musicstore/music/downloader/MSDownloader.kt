/*
 * Downloads a MusicItem's audio file and, if it has one, its beat config file first, posting
 * MSDownloadStateChangedEvent through SlyBridge at each change. download checks the URL, picks a
 * local path and sets DOWNLOADING, then starts the beat config request. That request's success, a
 * missing beat config URL or a beat config path failure leads on to the music request. Both
 * HttpKit callbacks change the same MusicItem fields, so listeners see one shared state and
 * progress value. Only the music request ends in FINISH, and a failure of either request ends in
 * ERROR.
 */
package com.bi.musicstore.music.downloader

import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.utils.MusicStoreUtils
import io.reactivex.disposables.Disposable
import net.http.kit.api.HttpKit
import net.http.kit.api.IHttpCallback
import net.http.kit.api.Response
import sly.bridge.SlyBridge
import app.log.AppLog

object MSDownloader {
    private const val TAG = "MSDownloader"

    /**
     * A null item or URL does nothing. Cancels by music URL and beat config URL, the request ids
     * downloadMusic and downloadBeatConfig pass.
     */
    fun cancelDownload(musicItem: MusicItem?) {
        if (musicItem != null) {
            val musicUrl = musicItem.musicUrl
            if (musicUrl != null) {
                HttpKit.cancel(musicUrl)
            }
            val beatConfigUrl = musicItem.beatConfigUrl
            if (beatConfigUrl != null) {
                HttpKit.cancel(beatConfigUrl)
            }
        }
    }

    /**
     * A null or empty music URL, or a path that can't be made, ends at once in ERROR with an
     * event. On the normal path, DOWNLOADING is set here without an event, so listeners first hear
     * from the HttpKit callbacks.
     */
    fun download(musicItem: MusicItem) {
        val downloadUrl: String? = musicItem.musicUrl
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            AppLog.error(TAG, "startDownloadMusic url is null musicItem: $musicItem")
            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
            return
        }

        // Example: a URL ending in /tracks/song gives song.mp3. A URL with no slash falls back to
        // the item name, or the current time in ms, plus .mp3.
        val musicName = getMusicName(downloadUrl, musicItem.name)

        // requireRelativeName throws IllegalArgumentException on a name with a .. segment, and
        // this catch turns that into ERROR the same way as a directory failure.
        try {
            musicItem.musicPath =
                MusicStoreUtils.getDownloadDir("musicstore", requireRelativeName(musicName))
        } catch (e: Exception) {
            AppLog.errorWithCause(TAG, "startDownloadMusic Can't create data dir", e)
            musicItem.state = MusicStoreAPI.DownLoadState.ERROR
            SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
            return
        }

        musicItem.musicProgress = 0
        musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING

        val beatConfigUrl: String? = musicItem.beatConfigUrl
        // With a beat config URL, only that request starts here. downloadMusic runs from
        // downloadBeatConfig once the beat config is in, or when its URL is empty or its directory fails.
        if (beatConfigUrl != null && beatConfigUrl.isNotEmpty()) {
            downloadBeatConfig(musicItem)
        } else {
            downloadMusic(musicItem)
        }
    }


    /**
     * Writes to musicItem.musicPath, so that path must be set before this runs; it is only reached
     * after download has set it.
     */
    private fun downloadMusic(musicItem: MusicItem) {
        HttpKit.download(musicItem.musicUrl, musicItem.musicUrl, musicItem.musicPath,
            object : IHttpCallback<Response<*>> {
                //网络请求前调用
                override fun onSubscribe(requestId: Any?, d: Disposable) {
                    super.onSubscribe(requestId, d)
                    // Each request resets to NORMAL with progress 0 when it starts, so the music
                    // request that follows a beat config starts its progress again from zero.
                    musicItem.state = MusicStoreAPI.DownLoadState.NORMAL
                    musicItem.musicProgress = 0
                    SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                }

                override fun onLoading(requestId: Any?, t: Response<*>?) {
                    super.onLoading(requestId, t)
                    if (t != null) {
                        // Whole percent, truncated: 512 of 2048 gives 1.0f * 512 / 2048 * 100 =
                        // 25.0, so 25. The 1.0f factor makes the division a float division.
                        val fraction = (1.0f * t.currentLength / t.totalLength * 100).toInt()
                        AppLog.debugFormat(TAG, "startDownloadMusic progress = %s", fraction)
                        musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                        musicItem.musicProgress = fraction
                        SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                    }
                }

                // FINISH is set only here, so a download counts as complete only when the audio
                // file is done.
                override fun onSuccess(requestId: Any?, t: Response<*>?) {
                    AppLog.info(TAG, "startDownloadMusic music download success!")
                    musicItem.state = MusicStoreAPI.DownLoadState.FINISH
                    SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                }

                override fun onFailure(requestId: Any?, errorResponse: Response<*>?) {
                    AppLog.errorFormat(
                        TAG,
                        "startDownloadMusic onErrorResponse = %s",
                        errorResponse?.message.toString()
                    )
                    musicItem.state = MusicStoreAPI.DownLoadState.ERROR
                    SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                }
            })
    }

    /**
     * Stores the file under the beatConfig folder and then hands off to downloadMusic.
     */
    private fun downloadBeatConfig(musicItem: MusicItem) {
        AppLog.info(TAG, "startDownloadBeatConfig $musicItem")
        val downloadUrl: String? = musicItem.beatConfigUrl
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            downloadMusic(musicItem)
            return
        }

        val beatName = getBeatName(downloadUrl, musicItem.name)
        try {
            musicItem.beatConfigPath = MusicStoreUtils.getDownloadDir(
                "beatConfig", requireRelativeName(beatName)
            )
        } catch (e: Exception) {
            AppLog.errorWithCause(TAG, "startDownloadBeatConfig Can't create data dir", e)
            downloadMusic(musicItem)
            return
        }

        HttpKit.download(musicItem.beatConfigUrl, musicItem.beatConfigUrl,
            musicItem.beatConfigPath, object : IHttpCallback<Response<*>> {
                //网络请求前调用
                override fun onSubscribe(requestId: Any?, d: Disposable) {
                    super.onSubscribe(requestId, d)
                    musicItem.state = MusicStoreAPI.DownLoadState.NORMAL
                    // The beat config progress is also written into musicProgress, so listeners
                    // see it rise and then drop back to 0 when the music request starts.
                    musicItem.musicProgress = 0
                    SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                }

                override fun onLoading(requestId: Any?, t: Response<*>?) {
                    super.onLoading(requestId, t)
                    if (t != null) {
                        val fraction = (1.0f * t.currentLength / t.totalLength * 100).toInt()
                        AppLog.debugFormat(TAG, "startDownloadMusic progress = %s", fraction)
                        musicItem.state = MusicStoreAPI.DownLoadState.DOWNLOADING
                        musicItem.musicProgress = fraction
                        SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                    }
                }

                // Starting the music request here keeps the order fixed: it never begins before
                // the beat config request succeeds.
                override fun onSuccess(requestId: Any?, t: Response<*>?) {
                    AppLog.info(TAG, "startDownloadBeatConfig success!")
                    downloadMusic(musicItem)
                }

                // A failed beat config request does not go on to the music download, unlike a
                // missing URL or a path failure.
                override fun onFailure(requestId: Any?, errorResponse: Response<*>?) {
                    AppLog.errorFormat(
                        TAG,
                        "startDownloadMusic onErrorResponse = %s",
                        errorResponse?.message.toString()
                    )
                    musicItem.state = MusicStoreAPI.DownLoadState.ERROR
                    SlyBridge.factory(MSDownloadStateChangedEvent(musicItem))
                }
            })
    }

    /**
     * Splits on both / and \\ and throws if any segment is exactly ..; names such as ..mp3 pass
     * because no segment equals .. exactly.
     */
    private fun requireRelativeName(name: String): String {
        require(name.split('/', '\\').none { it == ".." }) { "invalid file name: $name" }
        return name
    }

    /**
     * Takes the text after the last slash, so a URL ending in a slash gives an empty name, which
     * becomes .mp3.
     */
    private fun getMusicName(downloadUrl: String, name: String?): String {
        val musicName = if (downloadUrl.lastIndexOf("/") != -1) {
            downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".mp3"
        }
        // The name is the URL's last segment, so the dot check covers that segment alone.
        return if (!musicName.contains(".")) {
            "$musicName.mp3"
        } else musicName
    }

    /**
     * Follows the same rules as getMusicName, with .rs as the default extension: /cfg/beat1 gives
     * beat1.rs, and beat1.json is kept as it is.
     */
    private fun getBeatName(downloadUrl: String, name: String?): String {
        val beatName = if (downloadUrl.lastIndexOf("/") != -1) {
            downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1)
        } else {
            (name ?: System.currentTimeMillis().toString()) + ".rs"
        }
        return if (!beatName.contains(".")) {
            "$beatName.rs"
        } else beatName
    }
}
