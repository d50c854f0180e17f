// Stand-in for the Adjust SDK's event (see Adjust.kt).
package com.adjust.sdk

class AdjustEvent(val eventToken: String) {
    val partnerParameters = LinkedHashMap<String, String>()

    fun addPartnerParameter(key: String, value: String) {
        partnerParameters[key] = value
    }
}
