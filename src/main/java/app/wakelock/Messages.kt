/*
 * Request and status types of the wakelock bridge and the WakelockApi that WakelockApiRegistrar
 * serves. Requests are read from the key "enable", and status is written under "enabled".
 */
package app.wakelock

/** Pigeon-style messages of the wakelock API; each travels as a map. */
class Messages {

    class WakelockMessage {
        var isKeepScreenOn: Boolean? = null

        companion object {
            /**
             * A missing key gives null; a non-Boolean value throws ClassCastException.
             */
            fun fromMap(map: Map<*, *>) = WakelockMessage().apply { isKeepScreenOn = map["enable"] as Boolean? }
        }
    }

    class WakelockStatus {
        private var keepScreenOn: Boolean? = null

        fun setKeepScreenOn(keepScreenOn: Boolean?) {
            this.keepScreenOn = keepScreenOn
        }

        fun toMap(): Map<String, Any?> = mapOf("enabled" to keepScreenOn)
    }

    interface WakelockApi {
        fun setEnabled(enabled: WakelockMessage?)
        fun isEnabled(): WakelockStatus
    }
}
