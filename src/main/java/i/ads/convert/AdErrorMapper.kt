/*
 * Turns an AdError into a map of code, domain and message, each null when the error is null.
 */
package i.ads.convert

import com.google.android.gms.ads.AdError

object AdErrorMapper {
    @JvmStatic
    fun toErrorMap(adError: AdError?): Map<String, Any?> {
        return mapOf(
            "errorCode" to adError?.code,
            "domain" to adError?.domain,
            "message" to adError?.message,
        )
    }
}
