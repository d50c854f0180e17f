// Stand-in for AdMob's AdRequest (no ads SDK here): the keywords and per-adapter extras of one ad request.
package com.google.android.gms.ads

import android.os.Bundle

class AdRequest private constructor(val keywords: Set<String>, private val extras: Map<Class<*>, Bundle>) {
    fun getNetworkExtrasBundle(adapterClass: Class<*>): Bundle? = extras[adapterClass]

    class Builder {
        private val keywords = LinkedHashSet<String>()
        private val extras = HashMap<Class<*>, Bundle>()

        fun addKeyword(keyword: String) = apply { keywords.add(keyword) }
        fun addNetworkExtrasBundle(adapterClass: Class<*>, networkExtras: Bundle) = apply { extras[adapterClass] = networkExtras }
        fun build() = AdRequest(keywords, extras)
    }
}
