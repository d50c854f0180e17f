/*
 * Inflates one text item per category into a single horizontal row and forwards taps on them to a
 * listener.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.bi.musicstore.music.MusicCategory
import music.store.res.R

/** Row of the store's categories above the featured list; tapping one hands it to the item click listener. */
class MusicCategoryHeaderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {
    /**
     * A HorizontalScrollView takes one direct child, so every item goes into this row.
     */
    private val row = LinearLayout(context).also { addView(it) }
    private var onItemClickListener: ((MusicCategory) -> Unit)? = null

    fun setOnItemClickListener(listener: (MusicCategory) -> Unit) {
        onItemClickListener = listener
    }

    fun setData(categories: List<MusicCategory>) {
        row.removeAllViews()
        for (category in categories) {
            val item = LayoutInflater.from(context).inflate(R.layout.ms_category_item, row, false) as TextView
            item.text = category.name
            // The listener is read at click time, so it may be set before or after setData; each
            // lambda keeps its own category.
            item.setOnClickListener { onItemClickListener?.invoke(category) }
            row.addView(item)
        }
    }
}
