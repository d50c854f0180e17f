/*
 * Makes a copy-only crop. startCrop converts seconds to microseconds and starts a new thread.
 * cancel raises a volatile flag that the copy loop checks before each sample, and release drops
 * the listener so later callbacks go nowhere.
 */
package com.bi.musicstore.music.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import music.media.cropper.callback.MediaListener
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer

/**
 * Cuts [startS, startS + durationS) out of an audio file into outputPath on a worker thread, copying the compressed
 * samples as they are: MP3 frames are written straight to the file, other audio goes into an MPEG-4 file through
 * MediaMuxer. The listener hears progress, then onEnd or onError (from the worker thread); a cancelled crop
 * deletes its output and reports nothing.
 */
class MyMusicCropper {
    private var listener: MediaListener? = null
    @Volatile
    private var cancelled = false

    fun setMediaListener(listener: MediaListener?) {
        this.listener = listener
    }

    fun startCrop(sourcePath: String, startS: Int, durationS: Int, outputPath: String) {
        // Cleared on each start so an earlier cancel does not stop this crop. Example: startS 10
        // and durationS 15 give a range of 10,000,000 to 25,000,000 µs.
        cancelled = false
        val startUs = startS * 1_000_000L
        Thread({ crop(sourcePath, startUs, startUs + durationS * 1_000_000L, outputPath) }, "MyMusicCropper").start()
    }

    fun cancel() {
        cancelled = true
    }

    fun release() {
        listener = null
    }

    private fun crop(sourcePath: String, startUs: Long, endUs: Long, outputPath: String) {
        val extractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        var mp3Out: FileOutputStream? = null
        try {
            extractor.setDataSource(sourcePath)
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: throw IllegalArgumentException("no audio track in $sourcePath")
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            // Seeking lands on the sync sample at or before the start; samples before the start
            // are then read but skipped by the timeUs check below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            var outTrack = 0
            if (format.getString(MediaFormat.KEY_MIME) == MediaFormat.MIMETYPE_AUDIO_MPEG) {
                mp3Out = FileOutputStream(outputPath)
            } else {
                muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
                outTrack = muxer.addTrack(format)
                muxer.start()
            }
            val buffer = ByteBuffer.allocate(
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 512 * 1024)
            val info = MediaCodec.BufferInfo()
            while (!cancelled) {
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                val timeUs = extractor.sampleTime
                // End of stream, or the first sample at or past the end, stops the copy, so the
                // end is exclusive.
                if (size < 0 || timeUs >= endUs) break
                if (timeUs >= startUs) {
                    if (mp3Out != null) {
                        mp3Out.write(buffer.array(), 0, size)
                    } else {
                        // The muxer reads from position to limit, so the buffer is set to span
                        // exactly this sample.
                        buffer.position(0).limit(size)
                        // Times are made relative to the clip start: a sample at 17.5 s in a crop
                        // starting at 10 s is written at 7.5 s.
                        info.set(0, size, timeUs - startUs, extractor.sampleFlags)
                        muxer!!.writeSampleData(outTrack, buffer, info)
                    }
                    // Fraction of the range passed: in a 10 to 25 s crop, a sample at 17.5 s
                    // reports 0.5.
                    listener?.onProgress((timeUs - startUs).toFloat() / (endUs - startUs))
                }
                if (!extractor.advance()) break
            }
            mp3Out?.close()
            // Nulled after closing so the finally block does not close it again.
            mp3Out = null
            muxer?.stop()
            if (cancelled) {
                File(outputPath).delete()
            } else {
                listener?.onProgress(1f)
                listener?.onEnd()
            }
        } catch (e: Exception) {
            // Any failure, including an unreadable source or no audio track, deletes the partial
            // output and reports ERROR_CROP with the exception text.
            File(outputPath).delete()
            listener?.onError(ERROR_CROP, e.toString())
        } finally {
            mp3Out?.close()
            muxer?.release()
            extractor.release()
        }
    }

    companion object {
        const val ERROR_CROP = -1
    }
}
