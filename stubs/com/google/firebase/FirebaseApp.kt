// Stand-in for Firebase (not served). The real SDK initialises the default app at process start; this
// stand-in does the same on first use, so getApps() lists one default app per application.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private var default: FirebaseApp? = null

        @JvmStatic
        @Synchronized
        fun getApps(context: Context): List<FirebaseApp> {
            val app = default ?: FirebaseApp().also { default = it }
            return listOf(app)
        }
    }
}
