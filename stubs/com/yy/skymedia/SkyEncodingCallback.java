/* Stand-in for the SkyMedia SDK: what an export reports to; ratio is 0..1. */
package com.yy.skymedia;

public interface SkyEncodingCallback {
    void onError(int error);
    void onFinish();
    void onProgress(double ratio, double estimatedSecondsRemaining);
    boolean shouldBeCancelled();
}
