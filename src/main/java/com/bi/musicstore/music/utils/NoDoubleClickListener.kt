package com.bi.musicstore.music.utils

import android.os.SystemClock
import android.view.View

/** Click listener that drops a click coming within 500 ms of the last one it let through. */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = -MIN_CLICK_DELAY_MS

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= MIN_CLICK_DELAY_MS) {
            lastClickTime = now
            onNoDoubleClick(v)
        }
    }

    abstract fun onNoDoubleClick(v: View)

    companion object {
        private const val MIN_CLICK_DELAY_MS = 500L
    }
}
