/*
 * Supplies what RemoteConfigCenter.init reads: a context, the developer-mode flag and the minimum
 * fetch interval in milliseconds.
 */
package app.remoteconfig.init

import android.content.Context

interface InitConfig {

    fun getContext(): Context

    fun isDeveloperMode(): Boolean

    /**
     * 最短获取间隔, 单位为毫秒
     */
    fun getMinFetchInterval(): Long

    companion object

    class UnusedHolder {
    }
}
