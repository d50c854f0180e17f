/*
 * Answers the max texture size query with SkyApi.getMaxGPUTextureSize, wrapped in a
 * TextureSizeResult built from a map under the key value.
 */
package i.media.bridge

import com.yy.skymedia.SkyApi
import io.flutter.plugin.common.BinaryMessenger

class TextureSizeApi(binaryMessenger: BinaryMessenger) :  Messages.TextureSizeHostApi {
    val messenger = binaryMessenger
    override fun getMaxTextureSize(): Messages.TextureSizeResult {
        val value = SkyApi.getMaxGPUTextureSize()
        return Messages.TextureSizeResult.fromMap(mapOf("value" to value))
    }

}
