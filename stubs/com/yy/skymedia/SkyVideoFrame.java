/* Stand-in for the SkyMedia SDK: one rendered frame, width x height RGBA8 pixels. */
package com.yy.skymedia;

import java.nio.ByteBuffer;

public class SkyVideoFrame {
    private final int width;
    private final int height;
    private ByteBuffer rgba8Data;

    public SkyVideoFrame(int width, int height, ByteBuffer rgba8Data) {
        this.width = width;
        this.height = height;
        this.rgba8Data = rgba8Data;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public ByteBuffer getRgba8Data() { return rgba8Data; }
    public void release() { rgba8Data = null; }
}
