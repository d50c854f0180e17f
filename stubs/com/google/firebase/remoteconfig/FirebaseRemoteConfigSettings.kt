// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig.kt). There is no config server to fetch
// from, so the fetch interval is taken and not kept.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
