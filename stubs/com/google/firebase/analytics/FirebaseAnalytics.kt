// Stand-in for Firebase Analytics (not served): each event and its parameters go to logcat
// (tag "FirebaseAnalytics") instead of an upload.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val fields = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" } ?: ""
        Log.i("FirebaseAnalytics", "$name {$fields}")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context) = instance
    }
}
