/*
 * Builds an AdMob AdRequest that can be marked non-personalized and carries the given keywords; an
 * empty list adds none.
 */
package i.ads.convert

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest

class AdRequestFactory {
    companion object {
        fun buildAdRequest(nonPersonalized: Boolean, keywords: List<String>): AdRequest {
            val builder = AdRequest.Builder()

            if (nonPersonalized) {
                val extras = Bundle()
                // The AdMob adapter reads "npa" set to "1" as a request for non-personalized ads.
                extras.putString("npa", "1")
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }

            for (keyword in keywords) {
                builder.addKeyword(keyword)
            }

            return builder.build()
        }
    }
}
