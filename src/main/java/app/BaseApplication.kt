package app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

/**
 * Base of the app's Application: tells its main process (named after the package) from its other processes.
 */
open class BaseApplication : Application() {

    protected fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName = activityManager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        return processName == null || processName == context.packageName
    }
}
