package com.bi.musicstore.music

/** Entry of the music store library: the host hands in its services factory. */
object MusicStoreAPI {
    enum class PlayState { NORMAL, PLAY, STOP }

    enum class DownLoadState { NORMAL, DOWNLOADING, FINISH, ERROR }

    enum class PreparedState { NORMAL, PREPARING, PREPARED }

    fun setServiceFactory(factory: Class<out IMsServicesFactory>?) {
        MSServices.setFactory(factory)
    }
}
