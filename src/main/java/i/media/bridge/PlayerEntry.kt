package i.media.bridge

import com.yy.skymedia.SkyMediaPlayer
import io.flutter.view.TextureRegistry

/**
 * Wraps the player instance with an associated surface
 */

class PlayerEntry(mediaPlayer: SkyMediaPlayer, surfaceTextureEntry: TextureRegistry.SurfaceTextureEntry) {
    /**
     * The texture entry's id is what getTextureId returns to Flutter for displaying this player's
     * output.
     */
    val player = mediaPlayer
    val textureEntry = surfaceTextureEntry
    // Whether a Surface has already been handed to this player
    var surfaceAttached = false
}
