/* Stand-in for the SkyMedia SDK: audio stream parameters. */
package com.yy.skymedia;

public class SkyAudioParams {
    private int format;
    private int channelCount = 2;
    private int sampleRate = 44100;

    public int getFormat() { return format; }
    public void setFormat(int format) { this.format = format; }
    public int getChannelCount() { return channelCount; }
    public void setChannelCount(int channelCount) { this.channelCount = channelCount; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }
}
