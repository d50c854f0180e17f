/*
 * Wraps a platform Dialog around one inflated layout and offers setters for its message and
 * progress bar.
 */
package com.bi.musicstore.music.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import music.store.res.R

/** Small dialog with a message and a progress bar; the bar spins until a progress (0..100) is set. */
class MSProgressDialog(context: Context) : Dialog(context) {
    private val content: View = LayoutInflater.from(context).inflate(R.layout.ms_progress_dialog, null)

    init {
        // Must come before setContentView, or the platform rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(content)
    }

    fun setMessage(message: String?) {
        content.findViewById<TextView>(R.id.ms_progress_message).apply {
            text = message
            visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    fun setProgress(progress: Int) {
        content.findViewById<ProgressBar>(R.id.ms_progress_bar).apply {
            // Once a value is set, the bar stays determinate; nothing here turns the spinning back
            // on.
            isIndeterminate = false
            this.progress = progress
        }
    }
}
