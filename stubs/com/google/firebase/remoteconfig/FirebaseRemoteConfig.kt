// Stand-in for Firebase Remote Config (not served). There is no config server here: a fetch completes
// at once and activates nothing new, so getString serves the activated values (none) or "".
package com.google.firebase.remoteconfig

import i.o.b.f.m.k_2

class FirebaseRemoteConfig private constructor() {
    private val activated = HashMap<String, String>()
    var settings = FirebaseRemoteConfigSettings.Builder().build()
        private set

    fun getString(key: String): String = activated[key] ?: ""

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): k_2<Void?> {
        this.settings = settings
        return k_2<Void?>().apply { complete(null) }
    }

    fun fetchAndActivate(): k_2<Boolean> = k_2<Boolean>().apply { complete(false) }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
