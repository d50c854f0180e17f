/* Stand-in for the SkyMedia SDK: the renderer's limits. The stand-in draws in memory, with no GPU to ask. */
package com.yy.skymedia;

public class SkyApi {
    private static final int MAX_TEXTURE_SIZE = 4096;

    public static int getMaxGPUTextureSize() { return MAX_TEXTURE_SIZE; }
}
