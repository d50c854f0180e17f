// Stand-in for Flutter's TextureRegistry: hands out SurfaceTextures with ids, as the engine's renderer would.
package io.flutter.view

import android.graphics.SurfaceTexture

interface TextureRegistry {
    fun createSurfaceTexture(): SurfaceTextureEntry

    interface SurfaceTextureEntry {
        fun surfaceTexture(): SurfaceTexture

        fun id(): Long

        fun release()
    }
}
