// Stand-in for Flutter's PlatformView: a native view shown by Flutter.
package io.flutter.plugin.platform

import android.view.View

interface PlatformView {
    fun getView(): View?

    fun dispose()

    /** Called when the Flutter view is attached. */
    fun onFlutterViewAttached(flutterView: View) {}

    /** Called when the Flutter view is detached. */
    fun onFlutterViewDetached() {}

    /** Called when the input connection is locked. */
    fun onInputConnectionLocked() {}

    /** Called when the input connection is unlocked. */
    fun onInputConnectionUnlocked() {}
}
