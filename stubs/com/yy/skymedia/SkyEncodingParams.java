/* Stand-in for the SkyMedia SDK: export settings; notifyProgressInterval is the media time (ms) between progress reports. */
package com.yy.skymedia;

public class SkyEncodingParams {
    private boolean videoEnabled = true;
    private boolean videoHardencode;
    private long videoBitRate;
    private SkyVideoParams videoParams = new SkyVideoParams();
    private boolean audioEnabled = true;
    private long audioBitRate;
    private SkyAudioParams audioParams = new SkyAudioParams();
    private int durationMode;
    private int notifyProgressInterval;

    public boolean isVideoEnabled() { return videoEnabled; }
    public void setVideoEnabled(boolean videoEnabled) { this.videoEnabled = videoEnabled; }
    public boolean isVideoHardencode() { return videoHardencode; }
    public void setVideoHardencode(boolean videoHardencode) { this.videoHardencode = videoHardencode; }
    public long getVideoBitRate() { return videoBitRate; }
    public void setVideoBitRate(long videoBitRate) { this.videoBitRate = videoBitRate; }
    public SkyVideoParams getVideoParams() { return videoParams; }
    public void setVideoParams(SkyVideoParams videoParams) { this.videoParams = videoParams; }
    public boolean isAudioEnabled() { return audioEnabled; }
    public void setAudioEnabled(boolean audioEnabled) { this.audioEnabled = audioEnabled; }
    public long getAudioBitRate() { return audioBitRate; }
    public void setAudioBitRate(long audioBitRate) { this.audioBitRate = audioBitRate; }
    public SkyAudioParams getAudioParams() { return audioParams; }
    public void setAudioParams(SkyAudioParams audioParams) { this.audioParams = audioParams; }
    public int getDurationMode() { return durationMode; }
    public void setDurationMode(int durationMode) { this.durationMode = durationMode; }
    public int getNotifyProgressInterval() { return notifyProgressInterval; }
    public void setNotifyProgressInterval(int notifyProgressInterval) { this.notifyProgressInterval = notifyProgressInterval; }
}
