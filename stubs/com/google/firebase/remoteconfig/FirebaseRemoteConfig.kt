// Stand-in for Firebase Remote Config (not served). There is no config server here: a fetch completes
// at once and activates nothing, so getString gives "" for every key.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    fun getString(key: String): String = ""

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
