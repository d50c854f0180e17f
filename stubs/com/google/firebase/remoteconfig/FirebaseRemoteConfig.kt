// Stand-in for Firebase Remote Config (not served). There is no config server here: a fetch completes
// at once and activates nothing, so getString gives "" for every key.
package com.google.firebase.remoteconfig

import i.o.b.f.m.k_2

class FirebaseRemoteConfig private constructor() {
    fun getString(key: String): String = ""

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): k_2<Void?> = k_2<Void?>().apply { complete() }

    fun fetchAndActivate(): k_2<Boolean> = k_2<Boolean>().apply { complete() }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
