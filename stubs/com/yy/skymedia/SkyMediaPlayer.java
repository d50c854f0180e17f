/*
 * Stand-in for the SkyMedia SDK player (a native renderer no registry serves). It draws nothing: it keeps its
 * state, time (ms), range and loops, and plays its timeline on a 40 ms frame clock of the main looper, reporting
 * state changes, rendered frames, progress and the end of play to its listener.
 */
package com.yy.skymedia;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class SkyMediaPlayer {
    public enum PlayState { IDLE, PLAYING, PAUSED, STOPPED }

    public interface OnPlayerListener {
        void onPlayFinish(SkyMediaPlayer player);
        void onPlayProgress(SkyMediaPlayer player, double time, double progress);
        void onPlayStateChanged(SkyMediaPlayer player, PlayState fromState, PlayState toState);
        void onRenderFrameFinish(SkyMediaPlayer player);
    }

    static final long FRAME_MS = 40;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnPlayerListener onPlayerListener;
    private SkyTimeline timeline;
    private PlayState state = PlayState.IDLE;
    private double currentTime;
    private final SkyTimeRange range = new SkyTimeRange();
    private int numberOfLoops = 1;
    private int loopsPlayed;
    private boolean autoRedrawWhenTimelineChanged;
    private int surfaceWidth;

    public OnPlayerListener getOnPlayerListener() { return onPlayerListener; }
    public void setOnPlayerListener(OnPlayerListener listener) { onPlayerListener = listener; }
    public boolean isPlaying() { return state == PlayState.PLAYING; }
    public double getCurrentTime() { return currentTime; }
    public SkyTimeline getTimeline() { return timeline; }
    /** How many times the range plays before the player finishes; a negative count loops for ever. */
    public void setNumberOfLoops(int loops) { numberOfLoops = loops; }
    /** Every timeline plays for its own duration here, so the mode changes nothing. */
    public void setDurationMode(int mode) { }
    public boolean getAutoRedrawWhenTimelineChanged() { return autoRedrawWhenTimelineChanged; }
    public void setAutoRedrawWhenTimelineChanged(boolean flag) { autoRedrawWhenTimelineChanged = flag; }
    public int getSurfaceWidth() { return surfaceWidth; }

    public void setPlayRange(SkyTimeRange r) {
        range.setBeginTime(r.getBeginTime());
        range.setEndTime(r.getEndTime());
    }

    private double endTime() {
        double duration = timeline == null ? 0 : timeline.getDuration();
        return range.getEndTime() < 0 ? duration : Math.min(range.getEndTime(), duration);
    }

    /** Nothing is drawn on the surface; its width is kept so the size handed in can be checked. */
    public void surfaceChanged(Surface surface, int width, int height) {
        surfaceSizeChanged(width, height);
    }

    public void surfaceSizeChanged(int width, int height) {
        surfaceWidth = width;
    }

    /** Attaches a timeline and shows its first frame of the given range (null: the whole timeline). */
    public void attachTimeline(SkyTimeline timeline, SkyTimeRange range) {
        stop(PlayState.IDLE);
        this.timeline = timeline;
        if (range != null) {
            setPlayRange(range);
        }
        seek(this.range.getBeginTime(), autoRedrawWhenTimelineChanged);
    }

    public void detachTimeline() {
        stop(PlayState.IDLE);
        timeline = null;
    }

    public void play() {
        if (timeline == null || state == PlayState.PLAYING) {
            return;
        }
        if (currentTime >= endTime() || currentTime < range.getBeginTime()) {
            moveTo(range.getBeginTime());
        }
        loopsPlayed = 0;
        setState(PlayState.PLAYING);
        handler.postDelayed(tick, FRAME_MS);
    }

    public void pause() {
        if (state == PlayState.PLAYING) {
            stop(PlayState.PAUSED);
        }
    }

    public void seek(double time, boolean draw) {
        moveTo(time);
        if (draw) {
            redrawLastFrame();
        }
    }

    public void redrawLastFrame() {
        if (timeline != null && onPlayerListener != null) {
            onPlayerListener.onRenderFrameFinish(this);
        }
    }

    public void reset() {
        stop(PlayState.IDLE);
        moveTo(range.getBeginTime());
    }

    public void destroy() {
        stop(PlayState.IDLE);
        timeline = null;
        onPlayerListener = null;
    }

    private void moveTo(double time) {
        currentTime = time;
        if (timeline != null) {
            timeline.setCurrentTime(time);
        }
    }

    private void stop(PlayState to) {
        handler.removeCallbacks(tick);
        setState(to);
    }

    private void setState(PlayState to) {
        PlayState from = state;
        state = to;
        if (from != to && onPlayerListener != null) {
            onPlayerListener.onPlayStateChanged(this, from, to);
        }
    }

    private void tick() {
        double begin = range.getBeginTime();
        double end = endTime();
        moveTo(Math.min(currentTime + FRAME_MS, end));
        redrawLastFrame();
        if (onPlayerListener != null) {
            onPlayerListener.onPlayProgress(this, currentTime, end > begin ? (currentTime - begin) / (end - begin) : 1);
        }
        if (currentTime >= end) {
            if (numberOfLoops >= 0 && ++loopsPlayed >= numberOfLoops) {
                stop(PlayState.STOPPED);
                if (onPlayerListener != null) {
                    onPlayerListener.onPlayFinish(this);
                }
                return;
            }
            moveTo(begin);
        }
        handler.postDelayed(tick, FRAME_MS);
    }
}
