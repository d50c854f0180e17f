// Stand-in for the analytics SDK: init keeps the configuration; nothing is sent anywhere.
package sdk.analytics

class SdkConfig(val appKey: String)

object AnalyticsSdk {
    var config: SdkConfig? = null
        private set

    @JvmStatic
    fun init(config: SdkConfig) {
        this.config = config
    }
}
