// Stand-in under the minified name the code uses: a_4 is the shared StandardMessageCodec.
package k.a.f.a

import io.flutter.plugin.common.StandardMessageCodec

object o_2 {
    @JvmField val a_4: StandardMessageCodec = StandardMessageCodec.INSTANCE
}
