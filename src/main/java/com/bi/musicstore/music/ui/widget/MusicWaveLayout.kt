/*
 * Maps time to pixels through msPerPx, the clip length divided by the page width. The clip start
 * is kept as a pixel offset into the track, which drags and scrollToByTime move, clamped so the
 * clip fits. Clip length, page width and track length must be set first, since msPerPx is 0 until
 * then. start, stop and resume drive a timer that onDraw reads, redrawing every frame while
 * playing.
 */
package com.bi.musicstore.music.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import music.store.res.R

/**
 * Waveform strip of a track in the clip dialog. One page width stands for the clip length; dragging the strip
 * sideways moves the clip start, reported while dragging (onMusicScrolling) and on release (onMusicScrollDone).
 * Once started, the part of the clip already played is drawn in another colour.
 */
class MusicWaveLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnMusicScrollListener {
        fun onMusicScrolling(startPosition: Int)
        fun onMusicScrollDone(currentTimeInMs: Int, startPosition: Int)
    }

    private var listener: OnMusicScrollListener? = null
    private var clipDurationMs = 0
    private var musicDurationMs = 0
    private var onePageWidth = 0
    private var beatData: FloatArray? = null
    private var offsetPx = 0f
    private var lastX = 0f
    private var playStartMs = 0
    private var playStartedAt = -1L
    private var playing = false
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.ms_wave) }
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.ms_wave_clip) }
    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.ms_wave_played) }

    fun setOnMusicScrollListener(listener: OnMusicScrollListener?) {
        this.listener = listener
    }

    fun setCutMusicDuring(clipDurationS: Int) {
        clipDurationMs = clipDurationS * 1000
    }

    fun setOnePageWidth(width: Int) {
        onePageWidth = width
    }

    fun setMusicDuration(durationMs: Int) {
        musicDurationMs = durationMs
        invalidate()
    }

    fun setBeatData(data: FloatArray?) {
        beatData = data
        invalidate()
    }

    /**
     * Example: a 30 s clip on a 600 px page gives 30000 / 600 = 50 ms per pixel. With no width yet
     * the result is 0, which stops drawing and pins the offset at 0.
     */
    private fun msPerPx(): Float = if (onePageWidth > 0) clipDurationMs.toFloat() / onePageWidth else 0f

    private fun startMs(): Int = (offsetPx * msPerPx()).toInt()

    private fun clampOffset(px: Float): Float {
        val msPerPx = msPerPx()
        // The largest offset puts the clip's end at the track's end: a 90 s track with a 30 s clip
        // at 50 ms/px allows 60000 / 50 = 1200 px. A track shorter than the clip allows none.
        val max = if (msPerPx > 0) (musicDurationMs - clipDurationMs).coerceAtLeast(0) / msPerPx else 0f
        return px.coerceIn(0f, max)
    }

    /** Moves the clip start to timeMs, as a drag ending there would. */
    fun scrollToByTime(timeMs: Int) {
        val msPerPx = msPerPx()
        offsetPx = clampOffset(if (msPerPx > 0) timeMs / msPerPx else 0f)
        invalidate()
        listener?.onMusicScrolling(startMs())
        listener?.onMusicScrollDone(startMs(), startMs())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging right makes the offset and the clip start smaller. A move that the
                // clamp leaves unchanged sends no callback.
                val offset = clampOffset(offsetPx - (event.x - lastX))
                lastX = event.x
                if (offset != offsetPx) {
                    offsetPx = offset
                    invalidate()
                    listener?.onMusicScrolling(startMs())
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onMusicScrollDone(startMs(), startMs())
        }
        return true
    }

    /** Starts drawing playback progress from startPosition (ms), the clip start. */
    fun start(startPosition: Int) {
        playStartMs = startPosition
        playStartedAt = SystemClock.uptimeMillis()
        playing = true
        invalidate()
    }

    /** Stops the progress; clear also forgets where it was, so resume does not bring it back. */
    fun stop(clear: Boolean) {
        playing = false
        if (clear) {
            playStartedAt = -1L
        }
        invalidate()
    }

    fun resume() {
        if (!playing && playStartedAt >= 0) {
            // Restarts the timer at the current time, so the shading begins again from the clip
            // start rather than where it stopped.
            start(playStartMs)
        }
    }

    fun onDestroy() {
        listener = null
        playing = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val msPerPx = msPerPx()
        if (msPerPx <= 0 || musicDurationMs <= 0) return
        // Elapsed time wraps by the clip length, so the shading loops over one page;
        // coerceAtLeast(1) keeps the modulus from being zero. The shading is measured from the
        // view's left edge, whatever offsetPx is.
        val playedPx = if (playing) ((SystemClock.uptimeMillis() - playStartedAt) % clipDurationMs.coerceAtLeast(1)) / msPerPx else 0f
        // Each bar stands for 250 ms: at 50 ms/px a bar is 5 px wide, and a 90 s track has 360
        // bars.
        val barPx = BAR_MS / msPerPx
        val bars = musicDurationMs / BAR_MS
        val data = beatData
        for (i in 0 until bars) {
            val x = i * barPx - offsetPx
            if (x < -barPx || x > width) continue
            // Beat data is sampled evenly over the bars, so a 720-value array with 360 bars uses
            // every second value. Levels are clamped to 0.1..1, and without data every bar is half
            // height.
            val level = if (data != null && data.isNotEmpty()) data[i * data.size / bars].coerceIn(0.1f, 1f)
            else 0.5f
            val half = height * level / 2
            val paint = when {
                // Played bars take precedence; bars left of onePageWidth are the clip window, and
                // the rest use the plain wave colour.
                x < playedPx -> playedPaint
                x < onePageWidth -> clipPaint
                else -> wavePaint
            }
            canvas.drawRect(x, height / 2f - half, x + barPx * 0.6f, height / 2f + half, paint)
        }
        if (playing) postInvalidateOnAnimation()
    }

    companion object {
        private const val BAR_MS = 250
    }
}
