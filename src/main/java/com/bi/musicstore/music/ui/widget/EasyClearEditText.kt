/*
 * Shows a clear icon at the end of the field whenever it has text, refreshing it on every text
 * change. A touch released over the end padding goes to the registered listener instead of the
 * editor. The companion's default listener empties the field, and that text change then hides the
 * icon.
 */
package com.bi.musicstore.music.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import music.store.res.R

/** Text field with an icon at its end while it holds text; tapping the icon calls the smart-icon listener. */
class EasyClearEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface SmartIconClickListener {
        fun onClick(editText: EasyClearEditText)
    }

    private var smartIconClickListener: SmartIconClickListener? = null
    // Read while the super constructor sets the first text, before this is assigned.
    private val clearIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.ms_ic_clear)

    /**
     * By now the icon is loaded, so this call shows it for any initial text, such as text set in
     * XML.
     */
    init {
        updateIcon()
    }

    fun setSmartIconClickListener(listener: SmartIconClickListener?) {
        smartIconClickListener = listener
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateIcon()
    }

    private fun updateIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (text.isNullOrEmpty()) null else clearIcon, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The hit area runs from width minus totalPaddingEnd to the edge, which includes the icon.
        // Only ACTION_UP is tested here, and with no text every touch goes to normal editing.
        if (event.actionMasked == MotionEvent.ACTION_UP && !text.isNullOrEmpty()
            && event.x >= width - totalPaddingEnd) {
            smartIconClickListener?.onClick(this)
            return true
        }
        return super.onTouchEvent(event)
    }

    companion object {
        /** Clears the field. */
        fun getDefaultSmartIconClickListener(): SmartIconClickListener = object : SmartIconClickListener {
            override fun onClick(editText: EasyClearEditText) {
                editText.setText("")
            }
        }
    }
}
