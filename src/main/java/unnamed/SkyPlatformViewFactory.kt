package unnamed

import android.content.Context
import k.a.f.a.o_2
import k.a.f.d.g_2
import k.a.f.d.h_2

class SkyPlatformViewFactory: h_2(o_2.a_4) {

    override fun a(context: Context?, viewId: Int, args: Any?): g_2 {
        // Throws NullPointerException when a null context is passed.
        return SkyPlatformView(context!!, viewId, args)
    }

    companion object
}
