// Stand-in for the Flutter platform view factory under the minified name the code uses. The registry hands it the
// creation arguments already decoded, so the codec it is built with goes unused.
package k.a.f.d

import android.content.Context
import io.flutter.plugin.common.MessageCodec

abstract class h_2(createArgsCodec: MessageCodec<Any?>?) {
    /** Creates the view with id [viewId] from its creation arguments. */
    abstract fun a(context: Context?, viewId: Int, args: Any?): g_2
}
