/* Stand-in for the SkyMedia SDK: video stream parameters. */
package com.yy.skymedia;

public class SkyVideoParams {
    private int width = 720;
    private int height = 1280;
    private double frameRate = 30;
    private int scaleMode;

    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public double getFrameRate() { return frameRate; }
    public void setFrameRate(double frameRate) { this.frameRate = frameRate; }
    public int getScaleMode() { return scaleMode; }
    public void setScaleMode(int scaleMode) { this.scaleMode = scaleMode; }
}
