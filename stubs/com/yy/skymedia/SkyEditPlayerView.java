/*
 * Stand-in for the SkyMedia SDK player view (a native renderer no registry serves): a SurfaceView that plays its
 * timeline through a SkyMediaPlayer and passes the surface, play-state and completion events to its listeners.
 */
package com.yy.skymedia;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SkyEditPlayerView extends SurfaceView {
    public enum PlayState { IDLE, PLAYING, PAUSED, STOPPED }

    public interface OnSurfaceHolderCallback {
        void surfaceCreated(SurfaceHolder holder);
        void surfaceChanged(SurfaceHolder holder, int format, int width, int height);
        void surfaceDestroyed(SurfaceHolder holder);
    }

    public interface OnCompletionListener {
        void onCompletion(SkyEditPlayerView view);
    }

    public interface OnPlayStateListener {
        void onPlayStateChanged(SkyEditPlayerView view, PlayState state);
    }

    private final SkyMediaPlayer player = new SkyMediaPlayer();
    private OnSurfaceHolderCallback onSurfaceHolderCallback;
    private OnCompletionListener onCompletionListener;
    private OnPlayStateListener onPlayStateListener;

    public SkyEditPlayerView(Context context) {
        super(context);
        player.setOnPlayerListener(new SkyMediaPlayer.OnPlayerListener() {
            @Override public void onPlayFinish(SkyMediaPlayer p) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(SkyEditPlayerView.this);
            }
            @Override public void onPlayProgress(SkyMediaPlayer p, double time, double progress) { }
            @Override public void onPlayStateChanged(SkyMediaPlayer p, SkyMediaPlayer.PlayState from, SkyMediaPlayer.PlayState to) {
                if (onPlayStateListener != null) onPlayStateListener.onPlayStateChanged(SkyEditPlayerView.this, PlayState.valueOf(to.name()));
            }
            @Override public void onRenderFrameFinish(SkyMediaPlayer p) { }
        });
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override public void surfaceCreated(SurfaceHolder holder) {
                // The surface is only measured here, because the stub player draws nothing onto
                // it, unlike the SDK view, which renders the timeline on its surface.
                player.surfaceChanged(holder.getSurface(), getWidth(), getHeight());
                if (onSurfaceHolderCallback != null) onSurfaceHolderCallback.surfaceCreated(holder);
            }
            @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                player.surfaceSizeChanged(width, height);
                if (onSurfaceHolderCallback != null) onSurfaceHolderCallback.surfaceChanged(holder, format, width, height);
            }
            @Override public void surfaceDestroyed(SurfaceHolder holder) {
                if (onSurfaceHolderCallback != null) onSurfaceHolderCallback.surfaceDestroyed(holder);
            }
        });
    }

    public SkyMediaPlayer getPlayer() { return player; }
    public OnSurfaceHolderCallback getOnSurfaceHolderCallback() { return onSurfaceHolderCallback; }
    public void setOnSurfaceHolderCallback(OnSurfaceHolderCallback callback) { onSurfaceHolderCallback = callback; }
    public OnCompletionListener getOnCompletionListener() { return onCompletionListener; }
    public void setOnCompletionListener(OnCompletionListener listener) { onCompletionListener = listener; }
    public OnPlayStateListener getOnPlayStateListener() { return onPlayStateListener; }
    public void setOnPlayStateListener(OnPlayStateListener listener) { onPlayStateListener = listener; }

    public void attachTimeline(SkyTimeline timeline) { player.attachTimeline(timeline, null); }
    public void setNumberOfLoops(int loops) { player.setNumberOfLoops(loops); }
    public void seek(double time) { player.seek(time, true); }
    public void play() { player.play(); }
    public void destroy() { player.destroy(); }
}
