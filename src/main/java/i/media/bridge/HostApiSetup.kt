/*
 * Connects Dart host-API calls to Kotlin implementations, one BasicMessageChannel per method,
 * named "dev.flutter.pigeon.<Api>.<method>" and using the standard codec. bind serves methods that
 * answer at once: it calls the implementation and replies immediately. bindAsync is used directly
 * for methods whose implementation answers later through a callback. Each setup object takes an
 * API object; passing null unbinds every channel that object registers.
 */
package i.media.bridge

import app.media.bridge.MediaMessages
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import i.media.bridge.Messages.PlayerIdMessage

/**
 * Binds a pigeon channel "dev.flutter.pigeon.<name>" to [handler], which gets the decoded request map and answers
 * through its reply function. Dart receives {"result": value} or, when the handler throws, {"error": {...}}.
 * A null handler unbinds the channel.
 */
private fun bindAsync(messenger: BinaryMessenger, name: String, handler: ((Map<String, Any>?, (Any?) -> Unit) -> Unit)?) {
    BasicMessageChannel(messenger, "dev.flutter.pigeon.$name", StandardMessageCodec.INSTANCE).setMessageHandler(handler?.let { h ->
        BasicMessageChannel.MessageHandler { message, reply ->
            try {
                // The cast checks only that the message is a Map, so a message of another type
                // throws ClassCastException inside the try and Dart gets an error whose code is
                // "ClassCastException".
                @Suppress("UNCHECKED_CAST")
                h(message as Map<String, Any>?) { reply.reply(mapOf("result" to it)) }
            } catch (e: Exception) {
                // Only the exception's simple class name and message reach Dart, and details is
                // always null. An exception thrown later, inside an asynchronous callback, happens
                // outside this try and does not become an error reply.
                reply.reply(mapOf("error" to mapOf("code" to e.javaClass.simpleName, "message" to e.message, "details" to null)))
            }
        }
    })
}

/**
 * Adapts a synchronous call to bindAsync. The result is replied at once, and a void method's Unit
 * result becomes null, so Dart receives {"result": null}.
 */
private fun <A> bind(messenger: BinaryMessenger, name: String, api: A?, call: (A, Map<String, Any>?) -> Any?) =
    bindAsync(messenger, name, api?.let { a -> { m, reply -> reply(call(a, m).takeUnless { it is Unit }) } })

object MediaPlayerHostApiSetup {
    fun setup(messenger: BinaryMessenger, api: Messages.MediaPlayerHostApi?) {
        // Local helper that fixes the messenger and api, so each line below names only the method,
        // how to decode its request and what to send back.
        fun on(method: String, call: (Messages.MediaPlayerHostApi, Map<String, Any>?) -> Any?) =
            bind(messenger, "MediaPlayerHostApi.$method", api, call)
        // create ignores the request map. The other methods decode it with the matching message's
        // fromMap; methods that return a message send back its toMap, and void methods reply null.
        on("create") { a, _ -> a.create().toMap() }
        on("getTextureId") { a, m -> a.getTextureId(PlayerIdMessage.fromMap(m)).toMap() }
        on("setSurfaceSize2") { a, m -> a.setSurfaceSize2(Messages.SurfaceSizeMessage.fromMap(m)) }
        on("attachTimeline2") { a, m -> a.attachTimeline2(Messages.AttachTimelineMessage.fromMap(m)) }
        on("detachTimeline2") { a, m -> a.detachTimeline2(PlayerIdMessage.fromMap(m)) }
        on("setPlayerListener") { a, m -> a.setPlayerListener(Messages.PlayerListenerMessage.fromMap(m)) }
        on("setPlayRange") { a, m -> a.setPlayRange(Messages.PlayRangeMessage.fromMap(m)) }
        on("setDurationMode2") { a, m -> a.setDurationMode2(Messages.DurationModeMessage.fromMap(m)) }
        on("setNumberOfLoops2") { a, m -> a.setNumberOfLoops2(Messages.NumberOfLoopsMessage.fromMap(m)) }
        on("setAutoRedrawWhenTimelineChanged2") { a, m -> a.setAutoRedrawWhenTimelineChanged2(Messages.AutoRedrawMessage.fromMap(m)) }
        on("getAutoRedrawWhenTimelineChanged2") { a, m -> a.getAutoRedrawWhenTimelineChanged2(PlayerIdMessage.fromMap(m)).toMap() }
        on("play2") { a, m -> a.play2(PlayerIdMessage.fromMap(m)) }
        on("pause2") { a, m -> a.pause2(PlayerIdMessage.fromMap(m)) }
        on("seek2") { a, m -> a.seek2(Messages.SeekMessage.fromMap(m)) }
        on("isPlaying2") { a, m -> a.isPlaying2(PlayerIdMessage.fromMap(m)).toMap() }
        on("getCurrentTime2") { a, m -> a.getCurrentTime2(PlayerIdMessage.fromMap(m)).toMap() }
        on("redrawLastFrame2") { a, m -> a.redrawLastFrame2(PlayerIdMessage.fromMap(m)) }
        on("reset2") { a, m -> a.reset2(PlayerIdMessage.fromMap(m)) }
        on("destroy2") { a, m -> a.destroy2(PlayerIdMessage.fromMap(m)) }
    }
}

object VideoEditorHostApiSetup {
    fun setup(messenger: BinaryMessenger, api: MediaMessages.TimelineApi?) {
        // createTimeline2 may return null; the safe call then replies a null result.
        bind(messenger, "TimelineApi.createTimeline2", api) { a, m -> a.createTimeline2(MediaMessages.CreateTimelineRequest.fromMap(m))?.toMap() }
        bind(messenger, "TimelineApi.destroyTimeline", api) { a, m -> a.destroyTimeline(MediaMessages.TimelineId.fromMap(m)) }
        bind(messenger, "TimelineApi.exportVideoAsync", api) { a, m -> a.exportVideoAsync(MediaMessages.ExportRequest.fromMap(m)) }
        // The snapshots answer through a callback, so they skip bind: Dart's reply is sent when
        // the implementation invokes the callback, with the result's map or null.
        bindAsync(messenger, "TimelineApi.snapCurrentVideo", api?.let { a ->
            { m, reply -> a.snapCurrentVideo(MediaMessages.TimelineId.fromMap(m)) { reply(it?.toMap()) } }
        })
        bindAsync(messenger, "TimelineApi.snapVideoAtTime", api?.let { a ->
            { m, reply -> a.snapVideoAtTime(MediaMessages.SnapAtTimeRequest.fromMap(m)) { reply(it?.toMap()) } }
        })
    }
}

object TextureSizeHostApiSetup {
    fun setup(messenger: BinaryMessenger, api: Messages.TextureSizeHostApi?) {
        bind(messenger, "TextureSizeHostApi.getMaxTextureSize", api) { a, _ -> a.getMaxTextureSize().toMap() }
    }
}
