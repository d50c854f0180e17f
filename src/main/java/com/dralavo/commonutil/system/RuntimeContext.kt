/*
 * Keeps one application-wide Context, set by init, and finds the name of the current process.
 */
package com.dralavo.commonutil.system

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process

/**
 * Holds the application context from attachBaseContext on.
 */
object RuntimeContext {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        // Falls back to the given context while its applicationContext is still null.
        this.context = context.applicationContext ?: context
    }

    /**
     * Reading this before init throws, because the field is lateinit.
     */
    @JvmStatic
    fun getContext(): Context = context

    @JvmStatic
    fun getCurProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
    }
}
