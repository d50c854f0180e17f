/*
 * Implements the TimelineApi host interface so Flutter can drive SkyTimeline objects.
 * createTimeline2 builds a timeline, stores it in TimelineRegistry under its native address, and
 * returns that address as the TimelineId that every later call uses to find it, so creation must
 * come first and destroyTimeline ends its use. Snapshot calls turn the frame the timeline hands
 * back into JPEG bytes or a boolean and reply through mainHandler. An export gets its own
 * ExportCallback, which forwards error, finish and progress events to Flutter through
 * ExportEventApi and polls Flutter for cancellation.
 */
package i.media.bridge

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import app.media.bridge.MediaMessages.BoolResult
import app.media.bridge.MediaMessages.CreateTimelineRequest
import app.media.bridge.MediaMessages.ExportCallbackId
import app.media.bridge.MediaMessages.ExportError
import app.media.bridge.MediaMessages.ExportEventApi
import app.media.bridge.MediaMessages.ExportProgress
import app.media.bridge.MediaMessages.ExportRequest
import app.media.bridge.MediaMessages.Reply
import app.media.bridge.MediaMessages.SnapAtTimeRequest
import app.media.bridge.MediaMessages.SnapshotImage
import app.media.bridge.MediaMessages.TimelineApi
import app.media.bridge.MediaMessages.TimelineId
import com.yy.skymedia.SkyEncodingCallback
import com.yy.skymedia.SkyTimeline
import com.yy.skymedia.SkyVideoFrame
import com.yy.skymedia.FltBoolFalse
import com.yy.skymedia.FltBoolTrue
import com.yy.skymedia.toSkyEncodingParams
import io.flutter.plugin.common.BinaryMessenger
import java.io.ByteArrayOutputStream
import java.security.InvalidParameterException

class VideoEditorPlugin(binaryMessenger: BinaryMessenger) :
    TimelineApi {

    /**
     * Each ExportCallback builds its own ExportEventApi channel on this messenger.
     */
    val messenger: BinaryMessenger = binaryMessenger
    /**
     * Every reply and event to Flutter is posted here, so channel calls run on the main looper on
     * whatever thread the timeline calls back.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    override fun snapCurrentVideo(timelineId: TimelineId?, result: Reply<SnapshotImage>?) {
        if (timelineId == null) {
            throw InvalidParameterException("snapCurrentVideo is called with null param")
        }

        // An id missing from the registry throws the same "timeline is null" exception as export.
        TimelineRegistry.findTimeline(timelineId)?.snapCurrentVideoAsync { frame ->
            deliverSnapshot(result, frame)
        } ?: throw Exception("timeline is null")
    }

    override fun exportVideoAsync(request: ExportRequest?) {
        if (request == null) {
            throw InvalidParameterException("exportVideoAsync is called with null param")
        }

        // A null timeline field and an id missing from the registry give the same exception, and
        // all three checks run before the export starts, so a bad request starts nothing.
        val timeline = request.getTimeline()?.let(TimelineRegistry::findTimeline) ?: throw Exception("timeline is null")
        val filepath = request.getFilePath() ?: throw Exception("filepath is null")
        val params = request.getEncodingParams()?.toSkyEncodingParams() ?: throw Exception("params is null")
        // Every event the callback sends carries this id.
        val callbackId = request.getCallbackId()
        val callback = ExportCallback(callbackId)
        timeline.exportVideoAsync(filepath, params, callback)
    }

    override fun snapVideoAtTime(request: SnapAtTimeRequest?, result: Reply<BoolResult>?) {
        if (request == null) {
            throw InvalidParameterException("snapVideoAtTime is called with null param")
        }

        // Unlike snapCurrentVideo, this reports only whether a frame came back, not its pixels.
        TimelineRegistry.findTimeline(request.getTimeline())?.snapVideoAtTimeAsync(request.getTime()) { frame ->
            deliverFrameCheck(result, frame)
        } ?: throw Exception("timeline is null")
    }

    override fun destroyTimeline(timelineId: TimelineId?) {
        // Removing and destroying happen in one step: a null id, or one already removed, does
        // nothing, and later lookups of a destroyed id fail.
        timelineId?.getId()?.let { TimelineRegistry.timelines.remove(it) }?.destory()
    }

    override fun createTimeline2(param: CreateTimelineRequest?): TimelineId? {
        if (param == null) {
            throw InvalidParameterException("createTimeline() is called with null param")
        }

        val timeline = SkyTimeline(param.getParams())
        // The native address doubles as the id, so a new timeline whose address is already a key
        // replaces the old entry.
        TimelineRegistry.timelines[timeline.nativeAddress] = timeline

        val ret = TimelineId()
        ret.setId(timeline.nativeAddress)
        return ret
    }

    /**
     * One instance per export: it keeps the callback id and the last cancel answer, and moves each
     * engine callback onto the main thread before sending.
     */
    inner class ExportCallback(private val callbackId: Long) :
        SkyEncodingCallback {

        private val channel = ExportEventApi(messenger)
        /**
         * Written only by replies to checkCancelled and read by shouldBeCancelled; stays false
         * until the first reply arrives.
         */
        private var cancelled = false

        private fun sendError(error: Int) {
            val request = ExportError()
            request.setCallbackId(callbackId)
            request.setErrorCode(error.toLong())
            // The acknowledgement is ignored, so a delivery failure goes unreported back to the
            // engine.
            channel.onError(request) {
                // Ack
            }
        }

        private fun sendFinish() {
            val request = ExportCallbackId()
            request.setCallbackId(callbackId)
            channel.onFinish(request) {
                // Ack
            }
        }

        private fun sendProgress(ratio: Double, estimatedSecondsRemaining: Double) {
            val request = ExportProgress()
            request.setCallbackId(callbackId)
            request.setRatio(ratio)
            request.setEstimatedSecondsRemaining(estimatedSecondsRemaining)
            channel.onProgress(request) {
                // Ack
            }
        }

        private fun checkCancelled() {
            val request = ExportCallbackId()
            request.setCallbackId(callbackId)
            // The reply value becomes the flag that a later shouldBeCancelled call returns.
            channel.shouldBeCancelled(request) { reply ->
                cancelled = reply.getValue()
            }
        }

        override fun onError(error: Int) {
            mainHandler.post {
                sendError(error)
            }
        }

        override fun onFinish() {
            mainHandler.post {
                sendFinish()
            }
        }

        override fun onProgress(ratio: Double, estimatedSecondsRemaining: Double) {
            mainHandler.post {
                sendProgress(ratio, estimatedSecondsRemaining)
            }
        }

        /**
         * The query is only posted, so this returns the answer from an earlier round trip, not the
         * one just asked for; the first call returns false.
         */
        override fun shouldBeCancelled(): Boolean {
            mainHandler.post {
                checkCancelled()
            }
            return cancelled
        }
    }

    /**
     * Encodes on the calling thread and posts only the reply; e.g. a 1280x720 frame fills a
     * 1280*720*4 = 3,686,400-byte ARGB_8888 bitmap, which is compressed to JPEG at quality 100.
     */
    fun deliverSnapshot(result: Reply<SnapshotImage>?, frame: SkyVideoFrame?) {
        if (frame != null) {
            val bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(frame.rgba8Data)

            val byteStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteStream)
            // Released only after copyPixelsFromBuffer has read the frame's buffer and the bitmap
            // is encoded.
            frame.release()

            mainHandler.post {
                sendSnapshotResult(result, byteStream)
            }
        } else {
            // A null frame still gets a reply, success(null), so the caller is answered either
            // way.
            mainHandler.post {
                sendNullResult(result)
            }
        }
    }

    fun sendSnapshotResult(result: Reply<SnapshotImage>?, outputStream: ByteArrayOutputStream) {
        result?.success(SnapshotImage().also {
            it.setImageData(outputStream.toByteArray())
        })
    }

    fun sendNullResult(result: Reply<SnapshotImage>?) {
        result?.success(null)
    }

    /**
     * The frame is released right after posting, since the posted reply needs only the boolean and
     * not the frame.
     */
    fun deliverFrameCheck(result: Reply<BoolResult>?, frame: SkyVideoFrame?) {
        if (frame != null) {
            mainHandler.post {
                sendTrue(result)
            }
            frame.release()
        } else {
            mainHandler.post {
                sendFalse(result)
            }
        }
    }

    fun sendTrue(result: Reply<BoolResult>?) {
        result?.success(FltBoolTrue)
    }

    fun sendFalse(result: Reply<BoolResult>?) {
        result?.success(FltBoolFalse)
    }
}
