/*
 * Creates one SkyPlatformView per Flutter request, decoding creation arguments with the standard
 * message codec.
 */
package unnamed

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class SkyPlatformViewFactory: PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        // Throws a null-pointer exception if Flutter passes no context.
        return SkyPlatformView(context!!, viewId, args)
    }

    companion object
}
