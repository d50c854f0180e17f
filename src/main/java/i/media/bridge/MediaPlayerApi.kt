/*
 * Serves the host side of the player messaging interface. Nearly every call carries a player id,
 * looks up the PlayerEntry in the shared PlayerRegistry and forwards to that entry's
 * SkyMediaPlayer; a null request or an unknown id throws. create must run first: it allocates a
 * Flutter SurfaceTexture, registers a new player under the next id and returns that id, which
 * getTextureId maps to the texture id. setSurfaceSize2 sizes the texture and hands it to the
 * player, and destroy2 removes the entry and releases both. Player callbacks are reposted to the
 * main thread and sent back through PlayerListenerFlutterApi, tagged with the listener id and the
 * player's registry id.
 */
package i.media.bridge

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Surface
import com.yy.skymedia.SkyMediaPlayer
import com.yy.skymedia.SkyTimeRange
import com.yy.skymedia.toSkyTimeRange
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.view.TextureRegistry
import java.security.InvalidParameterException

class MediaPlayerApi(
    private val appContext: Context, private val textureRegistry: TextureRegistry,
    binaryMessenger: BinaryMessenger
) : Messages.MediaPlayerHostApi {
    /**
     * Kept as a property so the inner PlayerListener can build its PlayerListenerFlutterApi on the
     * same messenger.
     */
    val messenger = binaryMessenger
    /**
     * Scale from logical to physical pixels; setSurfaceSize2 multiplies incoming sizes by it, so
     * 360 x 640 at density 3.0 becomes a 1080 x 1920 buffer, truncated to Int.
     */
    private val density = appContext.resources.displayMetrics.density
    /**
     * Handler on the main looper; every player callback is reposted through it, so each event is
     * built and sent to Dart on the platform main thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * One listener per setPlayerListener call; listenerId is the Dart-side listener id, sent back
     * with each event so Dart can route it.
     */
    private inner class PlayerListener(private val listenerId: Long) :
        SkyMediaPlayer.OnPlayerListener {

        // Each listener builds its own Flutter API object, all on the shared messenger.
        private val flutterApi = Messages.PlayerListenerFlutterApi(messenger)

        // Each callback only posts a notify step and returns at once; the event is built later on
        // the main thread, which is also where the registry lookup happens.
        override fun onPlayFinish(player: SkyMediaPlayer?) {
            mainHandler.post {
                notifyPlayFinish(player)
            }
        }

        override fun onPlayProgress(player: SkyMediaPlayer, time: Double, progress: Double) {
            mainHandler.post {
                notifyPlayProgress(player, time, progress)
            }
        }

        override fun onPlayStateChanged(
            player: SkyMediaPlayer, fromState: SkyMediaPlayer.PlayState, toState: SkyMediaPlayer.PlayState
        ) {
            mainHandler.post {
                notifyPlayStateChanged(player, fromState, toState)
            }
        }

        override fun onRenderFrameFinish(player: SkyMediaPlayer?) {
            mainHandler.post {
                notifyRenderFrameFinish(player)
            }
        }

        // The player id is found by reverse lookup in the registry when the posted task runs; if
        // the player is null or was already removed by destroy2, the id is null and the event is
        // dropped. The other three notify methods follow the same rule.
        private fun notifyPlayFinish(player: SkyMediaPlayer?) {
            val event = Messages.PlayFinishEvent()
            event.setListenerId(listenerId)
            event.setPlayerId(PlayerRegistry.findPlayerId(player))
            if (event.playerId != null) {
                // The reply callback just returns its argument, so whatever Dart answers is
                // ignored.
                flutterApi.onPlayFinish(event) { notifyResult -> notifyResult }
            }
        }

        private fun notifyPlayProgress(player: SkyMediaPlayer, time: Double, progress: Double) {
            val event = Messages.PlayProgressEvent()
            event.setListenerId(listenerId)
            event.setPlayerId(PlayerRegistry.findPlayerId(player))
            event.setTime(time)
            event.setProgress(progress)
            if (event.playerId != null) {
                flutterApi.onPlayProgress(event) { notifyResult -> notifyResult }
            }
        }

        private fun notifyPlayStateChanged(
            player: SkyMediaPlayer,
            fromState: SkyMediaPlayer.PlayState,
            toState: SkyMediaPlayer.PlayState
        ) {
            val event = Messages.PlayStateChangedEvent()
            event.setListenerId(listenerId)
            event.setPlayerId(PlayerRegistry.findPlayerId(player))
            // States cross as ordinal numbers, so the receiving side must map them back by their
            // position in SkyMediaPlayer.PlayState.
            event.setFromState(fromState.ordinal.toLong())
            event.setToState(toState.ordinal.toLong())
            if (event.playerId != null) {
                flutterApi.onPlayStateChanged(event) { notifyResult -> notifyResult }
            }
        }

        private fun notifyRenderFrameFinish(player: SkyMediaPlayer?) {
            val event = Messages.RenderFrameFinishEvent()
            event.setListenerId(listenerId)
            event.setPlayerId(PlayerRegistry.findPlayerId(player))
            if (event.playerId != null) {
                flutterApi.onRenderFrameFinish(event) { notifyResult -> notifyResult }
            }
        }

    }


    /**
     * The player keeps one onPlayerListener, so each call replaces the listener set before; events
     * then carry the new listener id.
     */
    override fun setPlayerListener(request: Messages.PlayerListenerMessage?) {
        if (request == null) {
            throw InvalidParameterException("seek() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        playerRef.player.onPlayerListener = PlayerListener(request.onPlayerListenerId)
    }

    override fun setPlayRange(request: Messages.PlayRangeMessage?) {
        if (request == null) {
            throw InvalidParameterException("getCurrentTime() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        // The range message is converted by toSkyTimeRange; a later setSurfaceSize2 replaces this
        // range.
        playerRef.player.setPlayRange(request.range.toSkyTimeRange())
    }

    override fun setDurationMode2(request: Messages.DurationModeMessage?) {
        if (request == null) {
            throw InvalidParameterException("setDurationMode() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        // The mode arrives as a Long and is narrowed to Int.
        playerRef.player.setDurationMode(request.durationMode.toInt())
    }

    override fun create(): Messages.PlayerIdMessage {
        // The texture is created before anything is registered, so a failure here leaves the
        // registry untouched.
        val textureEntry = textureRegistry.createSurfaceTexture() ?: throw Exception("failed to create SurfaceTexture")
        val playerRef = PlayerEntry(SkyMediaPlayer(), textureEntry)
        // currentId starts at 0 and is incremented before use, so the first player gets id 1; ids
        // are never reused after destroy2.
        PlayerRegistry.currentId++
        val playerId = PlayerRegistry.currentId
        PlayerRegistry.players[playerId] = playerRef
        val result = Messages.PlayerIdMessage()
        result.setId(playerId)
        return result
    }

    override fun pause2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("pause() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        playerRef.player.pause()
    }

    override fun getTextureId(request: Messages.PlayerIdMessage?): Messages.TextureIdMessage {
        if (request == null) {
            throw InvalidParameterException("setNumberOfLoops() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        val result = Messages.TextureIdMessage()
        // The id under which Flutter's texture registry knows this player's SurfaceTexture.
        result.setTextureId(playerRef.textureEntry.id())
        return result
    }


    override fun setSurfaceSize2(request: Messages.SurfaceSizeMessage?) {
        if (request == null) {
            throw InvalidParameterException("setSurfaceSize() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        val textureEntry = playerRef.textureEntry
        val surfaceTexture = textureEntry.surfaceTexture() ?: throw Exception("failed to create SurfaceTexture")
        // The buffer size is set on every call, before the player is told, so the texture already
        // has the new size when the player draws.
        surfaceTexture.setDefaultBufferSize(
            (density * request.width).toInt(),
            (density * request.height).toInt()
        )
        // Only the first call for this player wraps the SurfaceTexture in a Surface. Later calls
        // only report the new size.
        if (playerRef.surfaceAttached) {
            playerRef.player.surfaceSizeChanged(
                (density * request.width).toInt(),
                (density * request.height).toInt()
            )
        } else {
            // surfaceAttached is set only after surfaceChanged returns, so if that call throws,
            // the next call tries to attach again.
            val surface = Surface(surfaceTexture)
            playerRef.player.surfaceChanged(
                surface, (density * request.width).toInt(), (density * request.height).toInt()
            )
            playerRef.surfaceAttached = true
        }

        // Play the whole timeline again
        val timeRange = SkyTimeRange()
        timeRange.beginTime = 0.0
        timeRange.endTime = -1.0
        // Every resize resets the play range, so a range set earlier through setPlayRange does not
        // survive a size change.
        playerRef.player.setPlayRange(timeRange)
    }

    override fun isPlaying2(request: Messages.PlayerIdMessage?): Messages.BoolResultMessage {
        if (request == null) {
            throw InvalidParameterException("isPlaying() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        val result = Messages.BoolResultMessage()
        // Reads the player's isPlaying state at the moment of the call.
        result.setValue(playerRef.player.isPlaying)
        return result
    }

    override fun detachTimeline2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("detachTimeline() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        // The timeline detached here can be attached again with attachTimeline2.
        playerRef.player.detachTimeline()
    }

    override fun setAutoRedrawWhenTimelineChanged2(request: Messages.AutoRedrawMessage?) {
        if (request == null) {
            throw InvalidParameterException("setAutoRedrawWhenTimelineChanged() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        playerRef.player.setAutoRedrawWhenTimelineChanged(request.flag)
    }

    override fun destroy2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("destroy() is called with null param")
        }
        // Removes by raw id instead of getPlayer, so an unknown id is silently ignored. Because
        // the entry leaves the registry first, listener events still queued for this player find
        // no id and are dropped.
        val playerRef = PlayerRegistry.players.remove(request.id)
        playerRef?.player?.destroy()
        playerRef?.textureEntry?.release()
    }

    override fun getCurrentTime2(request: Messages.PlayerIdMessage?): Messages.CurrentTimeMessage {
        if (request == null) {
            throw InvalidParameterException("getCurrentTime() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        val result = Messages.CurrentTimeMessage()
        // Returns the player's currentTime as it stands when the call is handled.
        result.setCurrentTime(playerRef.player.currentTime)
        return result
    }

    override fun play2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("play() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        playerRef.player.play()
    }

    override fun redrawLastFrame2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("redrawLastFrame() is called with null param")
        }
        val playerRef =
            PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        playerRef.player.redrawLastFrame()
    }

    override fun reset2(request: Messages.PlayerIdMessage?) {
        if (request == null) {
            throw InvalidParameterException("play() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        playerRef.player.reset()
    }

    override fun attachTimeline2(request: Messages.AttachTimelineMessage?) {
        if (request == null) {
            throw InvalidParameterException("attachTimeline() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        val timelineId = request.timeline
        // A missing timeline id and an id not found by TimelineRegistry both end in the same
        // exception.
        val timeline =
            if (timelineId == null) null else TimelineRegistry.findTimeline(timelineId)
        if (timeline == null) {
            throw Exception("timeline is null")
        }
        playerRef.player.attachTimeline(timeline, null)
    }

    override fun seek2(request: Messages.SeekMessage?) {
        if (request == null) {
            throw InvalidParameterException("seek() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        // The timestamp is converted to Double; the draw flag is passed through unchanged.
        playerRef.player.seek(request.timestamp.toDouble(), request.draw)
    }

    override fun setNumberOfLoops2(request: Messages.NumberOfLoopsMessage?) {
        if (request == null) {
            throw InvalidParameterException("setNumberOfLoops() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request.playerId) ?: throw Exception("mediaPlayer is null")
        // The loop count arrives as a Long and is narrowed to Int.
        playerRef.player.setNumberOfLoops(request.numberOfLoops.toInt())
    }

    override fun getAutoRedrawWhenTimelineChanged2(request: Messages.PlayerIdMessage?): Messages.BoolResultMessage {
        if (request == null) {
            throw InvalidParameterException("getAutoRedrawWhenTimelineChanged() is called with null param")
        }
        val playerRef = PlayerRegistry.getPlayer(request) ?: throw Exception("mediaPlayer is null")
        val result = Messages.BoolResultMessage()
        result.setValue(playerRef.player.autoRedrawWhenTimelineChanged)
        return result
    }
}
