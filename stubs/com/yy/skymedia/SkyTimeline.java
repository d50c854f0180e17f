/*
 * Stand-in for the SkyMedia SDK timeline (a native renderer no registry serves). It holds its params
 * ("width", "height" in pixels, "duration" in ms), renders blank frames of that size, and exports by creating the
 * output file and reporting progress then finish to the callback on the main looper. nativeAddress is a unique id.
 */
package com.yy.skymedia;

import android.os.Handler;
import android.os.Looper;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SkyTimeline {
    private static final int ERROR_WRITE = 1;
    private static final int ERROR_CANCELLED = 2;
    private static final AtomicLong addresses = new AtomicLong(0x1000);

    public interface SnapCallback {
        void onSnap(SkyVideoFrame frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> params;
    private final long nativeAddress = addresses.getAndIncrement();
    private boolean destroyed;
    private double currentTime;

    public SkyTimeline(Map<String, Object> params) {
        this.params = params;
    }

    public long getNativeAddress() { return nativeAddress; }
    private int getWidth() { return number("width", 720).intValue(); }
    private int getHeight() { return number("height", 1280).intValue(); }
    double getDuration() { return number("duration", 0).doubleValue(); }
    /** The time players show this timeline at; snapCurrentVideoAsync renders it. */
    void setCurrentTime(double time) { currentTime = time; }

    private Number number(String key, Number fallback) {
        Object value = params == null ? null : params.get(key);
        return value instanceof Number ? (Number) value : fallback;
    }

    /**
     * Only an empty file is created at the path, and no frames are encoded into it, whereas the
     * SDK's export writes the encoded video there.
     */
    public void exportVideoAsync(String path, SkyEncodingParams encodingParams, SkyEncodingCallback callback) {
        try {
            new FileOutputStream(path).close();
        } catch (IOException e) {
            handler.post(() -> callback.onError(ERROR_WRITE));
            return;
        }
        double duration = getDuration();
        int interval = encodingParams.getNotifyProgressInterval();
        double step = interval > 0 && interval < duration ? interval : Math.max(duration, 1);
        handler.post(() -> exportStep(Math.min(step, duration), step, duration, callback));
    }

    private void exportStep(double time, double step, double duration, SkyEncodingCallback callback) {
        if (destroyed || callback.shouldBeCancelled()) {
            callback.onError(ERROR_CANCELLED);
            return;
        }
        callback.onProgress(duration > 0 ? time / duration : 1, (duration - time) / 1000);
        if (time >= duration) {
            callback.onFinish();
        } else {
            handler.post(() -> exportStep(Math.min(time + step, duration), step, duration, callback));
        }
    }

    private SkyVideoFrame renderFrame(double time) {
        if (destroyed || time < 0 || time > getDuration()) {
            return null;
        }
        // The frame is a zero-filled buffer of the timeline's size, so it is blank rather than the
        // rendered picture the SDK gives.
        return new SkyVideoFrame(getWidth(), getHeight(), ByteBuffer.allocate(getWidth() * getHeight() * 4));
    }

    public void snapCurrentVideoAsync(SnapCallback callback) {
        handler.post(() -> callback.onSnap(renderFrame(currentTime)));
    }

    public void snapVideoAtTimeAsync(double time, SnapCallback callback) {
        handler.post(() -> callback.onSnap(renderFrame(time)));
    }

    public void destory() {
        destroyed = true;
    }
}
