// Stand-in for Firebase Crashlytics (not served): log lines and recorded exceptions go to logcat
// (tag "FirebaseCrashlytics") instead of a crash report upload.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "non-fatal", throwable)
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
