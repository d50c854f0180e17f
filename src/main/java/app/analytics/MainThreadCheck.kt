/*
 * Reports whether the calling thread owns the main looper, and caches that thread in a shared
 * field on first use.
 */
package app.analytics

import android.os.Looper

object MainThreadCheck {
    @JvmField
    var mainThread: Thread? = null

    // Checks main thread.
    @JvmStatic
    fun isMainThread(): Boolean {
        val currentThread = Thread.currentThread()

        // The field is filled lazily; if getMainLooper returns null it stays null and the check
        // returns false.
        if (mainThread == null) {
            val mainLooper = Looper.getMainLooper()
            if (mainLooper != null) {
                mainThread = mainLooper.thread
            }
        }
        return mainThread == currentThread
    }
}
