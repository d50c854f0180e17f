/*
 * Sets up the app's process-wide services in two stages. attachBaseContext, which Android runs
 * before onCreate, does work every process needs: a per-process WebView data directory, the
 * runtime and context holders, runtime info and the cache file manager. onCreate then sets a
 * system property, stores the application and starts logging. Only in the main process does it
 * install the logger, start analytics and remote config, register Firebase statistics, push and
 * Adjust, and look up FlutterBizLauncher. The helpers are private and each is called once from one
 * of these two entry points.
 */
package com.talrovex.edit

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import android.webkit.WebView
import app.BaseApplication
import app.analytics.AdjustInitializer
import app.common.task.TaskRunner
import app.common.util.DebugUtil
import app.platform.base.report.statistics.StatisticsTracker
import app.component.ComponentService
import app.component.FlutterBizLauncher
import app.core.AppHolder
import app.log.initLogger
import app.log.installLogger
import app.push.PushManager
import app.remoteconfig.RemoteConfigCenter
import app.remoteconfig.init.InitConfig
import app.util.AppUtil
import i.a.a.cache.analytics.FirebaseStatisticsImpl
import i.a.a.cache.CacheFileManager
import com.google.firebase.FirebaseApp
import com.dralavo.commonutil.system.RuntimeContext
import i.media.filenames.ContextHolder
import sdk.analytics.AnalyticsSdk
import sdk.analytics.SdkConfig
import tv.athena.util.RuntimeInfo
import java.util.concurrent.TimeUnit

@Suppress("unused")
class VooApplication : BaseApplication() {
    companion object {
        private const val TAG = "VooApplication"
    }


    private fun initBaseServices() {
        AdjustInitializer.initialize(this)
    }

    private fun initRemoteConfig() {
        // Remote config is set up only when at least one FirebaseApp is already registered;
        // otherwise this method does nothing.
        val firebaseRegistered =
            FirebaseApp.getApps(this@VooApplication).isNotEmpty()
        if (firebaseRegistered) {
            RemoteConfigCenter.instance.init(object : InitConfig {
                override fun getContext(): Context {
                    return this@VooApplication
                }

                override fun isDeveloperMode(): Boolean {
                    return DebugUtil.isDebug()
                }

                // Worked value: 4*24*3600*1000 = 345,600,000 ms, toSeconds gives 345,600, and the
                // final *1000 returns 345,600,000; developer mode gives 0.
                override fun getMinFetchInterval(): Long {
                    // no fetch interval in developer mode, otherwise 4 days
                    return (if (isDeveloperMode()) 0L else TimeUnit.MILLISECONDS.toSeconds(4L * 24 * 3600 * 1000)) * 1000
                }
            })
        }
    }

    private fun initContextHolder() {
        ContextHolder.getInstance().mContext = this
    }

    private fun initPushService() {
        PushManager.getInstance().init(this)
    }

    private fun initThirdPartySdks() {
        // Remote config setup is handed to TaskRunner.execute, while AnalyticsSdk.init below runs
        // directly in the caller.
        TaskRunner.execute {

            // 1、Firebase init
            initRemoteConfig()
        }

        //analytics-sdk init
        AnalyticsSdk.init(SdkConfig("YOUR_ANALYTICS_APP_KEY"))
    }

    private fun initRuntimeInfo() {
        RuntimeInfo.app(this)
        RuntimeInfo.appId(applicationInfo.packageName)
        // Reads the process name from RuntimeContext, which attachBaseContext initialises just
        // before calling this method.
        RuntimeInfo.processName(RuntimeContext.getCurProcessName())
        RuntimeInfo.isDebuggable(DebugUtil.isDebug())
        RuntimeInfo.sMetaData(AppUtil.merge(RuntimeInfo.META_DATA_HIYAPPKEY, RuntimeInfo.META_DATA_UMENG_CHANNEL))
    }

    private fun registerServices() {
        // 注册firebase服务（数据统计）
        StatisticsTracker.getInstance().register(FirebaseStatisticsImpl::class.java, FirebaseStatisticsImpl(this))
    }

    override fun onCreate() {
        super.onCreate()
        // Sets the property before any other setup in onCreate, so code started afterwards in this
        // process sees it.
        disableHiidoUpload()

        AppHolder.application = this
        initLogger(this)
        // Logger init happens in every process; the rest of the setup below is limited to the main
        // process.
        if (isMainProcess(this)) {
            installLogger(this)

            initThirdPartySdks()
            registerServices()
            initPushService()

            initBaseServices()

            // 初始化FlutterBizLauncher
            ComponentService.getService(FlutterBizLauncher::class.java)
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs straight after the base context is attached, before RuntimeContext.init and the
        // holders.
        configureWebViewSuffix(base)
        RuntimeContext.init(this)

        initContextHolder()
        initRuntimeInfo()

        CacheFileManager.init("voo");
    }

    @Suppress("PrivatePropertyName", "SpellCheckingInspection")
    private fun disableHiidoUpload() {
        System.setProperty("filetransfer.hiido.disabled", "true")
    }

    private fun getProcessName(context: Context): String? {
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Matches running processes by this process's pid and returns null when none matches.
        for (runningAppProcessInfo in mActivityManager.runningAppProcesses) {
            if (runningAppProcessInfo.pid == Process.myPid()) {
                return runningAppProcessInfo.processName
            }
        }
        return null
    }

    /**
     * process name maybe like this : com.example.app:report
     *
     * @param processName processName, the original name
     * @return name after sanitize
     */
    private fun sanitizeProcessName(processName: String): String {
        // Example: "com.example.app:report" becomes "com.example.app.report".
        return processName.replace(":", ".", ignoreCase = true)
    }

    private fun configureWebViewSuffix(base: Context?) {
        if (null == base) {
            return
        }
        //非默认进程，独立进程名字当后缀，避免WebView 使用冲突报错
        val isMainProcess = isMainProcess(base)
        val sdk = Build.VERSION.SDK_INT
        // WebView.setDataDirectorySuffix exists only from API 28, hence the P check; the main
        // process keeps the default directory.
        if (!isMainProcess && sdk >= Build.VERSION_CODES.P) {
            Log.i(TAG, "setWebViewSuffix Android P")
            val processName = getProcessName(base)
            // If the process is not found, no suffix is set.
            if (null != processName) {
                val sanitized = sanitizeProcessName(processName)
                Log.i("webView", "setDataDirectorySuffix:$sanitized")
                WebView.setDataDirectorySuffix(sanitized)
            }
        }
    }
}
