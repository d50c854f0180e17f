// Stand-in for the Flutter platform view type under the minified name the code uses: a native view shown by Flutter.
package k.a.f.d

import android.view.View

interface g_2 {
    fun getView(): View?

    fun dispose()

    /** Called when the Flutter view is attached. */
    fun a(view: View?) {}

    /** Called when the Flutter view is detached. */
    fun b() {}

    /** Called when the input connection is locked. */
    fun c() {}

    /** Called when the input connection is unlocked. */
    fun d() {}
}
