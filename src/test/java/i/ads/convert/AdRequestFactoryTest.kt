/*
 * Robolectric tests of the AdMob request factory and of the mapper from AdError to a map of plain
 * values.
 */
package i.ads.convert

import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdRequestFactoryTest {
    @Test
    fun nonPersonalizedRequestCarriesNpaAndKeywords() {
        // The non-personalized flag adds an AdMobAdapter extras bundle with npa "1" and keeps the
        // given keywords.
        val request = AdRequestFactory.buildAdRequest(true, listOf("music", "video"))
        assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter::class.java)?.getString("npa"))
        assertEquals(listOf("music", "video"), request.keywords.toList())
        // Without the flag, no AdMobAdapter extras bundle exists at all.
        assertNull(AdRequestFactory.buildAdRequest(false, emptyList()).getNetworkExtrasBundle(AdMobAdapter::class.java))
    }

    @Test
    fun errorMapsToItsFields() {
        // The map carries the error's code, domain and message under fixed keys.
        assertEquals(mapOf("errorCode" to 3, "domain" to "com.google.android.gms.ads", "message" to "No fill."),
            AdErrorMapper.toErrorMap(AdError(3, "No fill.", "com.google.android.gms.ads")))
    }
}
