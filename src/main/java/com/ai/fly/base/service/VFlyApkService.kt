/*
 * Declares an asynchronous APK path fetch and a direct fetch that may return null.
 */
package com.ai.fly.base.service

import androidx.annotation.Keep

@Keep
interface VFlyApkService {

    fun asyncFetchApkPath()

    fun fetchApkPath(): String?
}
