package com.bi.musicstore.music.utils

import android.os.SystemClock
import tv.athena.util.RuntimeInfo
import java.io.File
import java.io.IOException
import java.util.Locale

object MusicStoreUtils {
    private const val FAST_CLICK_MS = 500L
    private var lastClickTime = -FAST_CLICK_MS

    /** Path of file [name] under the store's folder [dir]; creates the folders, throws when it can't. */
    fun getDownloadDir(dir: String, name: String): String {
        val context = RuntimeInfo.b()
        val root = File(context.getExternalFilesDir(null) ?: context.filesDir, dir)
        val file = File(root, name)
        val parent = file.parentFile!!
        if (!parent.isDirectory && !parent.mkdirs()) {
            throw IOException("can't create $parent")
        }
        return file.absolutePath
    }

    fun getCropOutputPath(): String {
        return getDownloadDir("musicClip", "clip_${System.currentTimeMillis()}.mp3")
    }

    /** Seconds as mm:ss. */
    fun formatTimeText(timeSeconds: Long): String {
        return String.format(Locale.US, "%02d:%02d", timeSeconds / 60, timeSeconds % 60)
    }

    /** True when called within 500 ms of the last accepted click. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < FAST_CLICK_MS) return true
        lastClickTime = now
        return false
    }
}
