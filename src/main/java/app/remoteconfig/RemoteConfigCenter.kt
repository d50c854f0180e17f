/*
 * Wraps Firebase Remote Config with a throttled fetch and a registry of per-key change callbacks.
 * init binds ConfigPrefs to the context and takes the later of the stored and in-memory last-fetch
 * times. It then either skips the network while the minimum interval has not passed, or records a
 * new fetch time and starts fetchAndActivate. Both paths end in notifyCallbacks, either at once or
 * from FetchCompleteListener when the task completes. State lives in companion fields shared by
 * all instances, so getString returns defaults until init assigns remoteConfig.
 */
package app.remoteconfig

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.log.AppLog
import app.remoteconfig.init.InitConfig
import app.remoteconfig.storage.ConfigPrefs
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.dralavo.config.callback.ConfigChangeCallback
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.max

class RemoteConfigCenter {

    fun getString(key: String, defVal: String): String {
        val res = remoteConfig?.getString(key)
        // A null or empty value, including before init, falls back to defVal. The !! cannot throw,
        // because TextUtils.isEmpty is true for null.
        return if (TextUtils.isEmpty(res)) defVal else res!!
    }

    fun init(initConfig: InitConfig) {
        // ConfigPrefs
        val configPrefs = ConfigPrefs.instance
        configPrefs.init(initConfig.getContext())
        // FirebaseRemoteConfig
        remoteConfig = FirebaseRemoteConfig.getInstance()
        // 取本地记录与内存中较晚的上次获取时间
        val fetchTime: Long = configPrefs.getLastFetchTime()
        // max keeps the stored time when memory still holds 0 after a process restart, and keeps
        // the in-memory time when the stored one is older.
        lastFetchTime = max(fetchTime, lastFetchTime)
        // 非开发者模式下最短时间为 4 天
        var minFetchInterval: Long = initConfig.getMinFetchInterval()
        if (!initConfig.isDeveloperMode()) {
            // Outside developer mode the interval is at least 345,600,000 ms, which is 4 days. A
            // configured 1-day interval becomes 4 days, while a 7-day interval stays 7 days.
            minFetchInterval = max(4 * 24 * 3600 * 1000L, minFetchInterval)
        }
        // 未超过最短获取间隔时使用上次缓存
        if (System.currentTimeMillis() - lastFetchTime < minFetchInterval) {
            AppLog.i(TAG, "时间间隔小，采用上次缓存")
            notifyCallbacks()
            return
        }

        try {
            // 设置开发者模式
            if (initConfig.isDeveloperMode()) {
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(10)
                    .build()
                // In developer mode Firebase itself may fetch again after 10 seconds. This call is
                // asynchronous and is not awaited before fetchAndActivate.
                remoteConfig?.setConfigSettingsAsync(configSettings)
            }
            // 记录本次获取时间
            lastFetchTime = System.currentTimeMillis()
            configPrefs.setLastFetchTime(lastFetchTime)
            // 拉取并加载
            remoteConfig
                ?.fetchAndActivate()
                ?.addOnCompleteListener(FetchCompleteListener.instance)
        } catch (e: Exception) {
            AppLog.i(TAG, "initConfig error: $e")
        }
    }

    fun notifyCallbacks() {
        for (key in callbacks.keys) {
            val list: List<ConfigChangeCallback>? = callbacks[key]
            list?.let {
                // Iterating over a copy lets a callback change its key's list during dispatch
                // without breaking this loop.
                for (callback in it.toList()) {
                    // The value is read through the shared instance and is "" when the key has no
                    // value.
                    callback.keyChanged(instance.getString(key, ""))
                }
            }
        }
    }

    class FetchCompleteListener : OnCompleteListener<Boolean> {

        override fun onComplete(task: Task<Boolean>) {
            // Callbacks run even when the task failed, and they then receive the previously
            // activated values.
            AppLog.i(TAG, "fetchAndActivate successful: " + task.isSuccessful)
            RemoteConfigCenter.instance.notifyCallbacks()
        }

        companion object {
            val instance =
                FetchCompleteListener()
        }
    }

    companion object {
        private const val TAG = "RemoteConfigCenter"
        var lastFetchTime: Long = 0
        @SuppressLint("StaticFieldLeak")
        var remoteConfig: FirebaseRemoteConfig? = null
        val instance =
            RemoteConfigCenter()

        init {
            com.google.gson.Gson()
        }

        val mainHandler: Handler = Handler(Looper.getMainLooper())

        /// 记录注册的回调
        var callbacks: MutableMap<String, MutableList<ConfigChangeCallback>> = ConcurrentHashMap()
    }

}
