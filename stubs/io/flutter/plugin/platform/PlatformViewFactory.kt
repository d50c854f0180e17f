// Stand-in for Flutter's PlatformViewFactory. The registry hands it the creation arguments already decoded, so the
// codec it is built with goes unused.
package io.flutter.plugin.platform

import android.content.Context
import io.flutter.plugin.common.MessageCodec

abstract class PlatformViewFactory(createArgsCodec: MessageCodec<Any?>?) {
    /** Creates the view with id [viewId] from its creation arguments. */
    abstract fun create(context: Context?, viewId: Int, args: Any?): PlatformView
}
