// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not on Maven Central): a FrameLayout around one content
// view. Pulling down where the content is at its top starts a refresh; pulling up where it is at its end, or scrolling a
// RecyclerView content to its end, loads more. It holds the members the store's screens call, under the library's names:
// autoRefresh() starts a refresh, finishRefresh() ends it; finishLoadMore(success), finishLoadMore() and
// finishLoadMore(delayed) end a load-more, finishLoadMoreWithNoMoreData() ends it with no more data; setEnableLoadMore
// turns load-more on or off, setEnableRefresh refresh, setEnableAutoLoadMore loading when the list is scrolled to its end.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {
    private var isRefreshing = false
    private var isLoading = false
    private var isNoMoreData = false
    private var refreshEnabled = true
    private var loadMoreEnabled = true
    private var loadAtEnd = false
    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    fun setOnRefreshListener(listener: OnRefreshListener?) {
        refreshListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun autoRefresh(): Boolean {
        if (!refreshEnabled || isRefreshing || isLoading) return false
        isRefreshing = true
        isNoMoreData = false
        refreshListener?.onRefresh(this)
        return true
    }

    private fun loadMore() {
        if (!loadMoreEnabled || isNoMoreData || isRefreshing || isLoading) return
        isLoading = true
        loadMoreListener?.onLoadMore(this)
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    fun finishLoadMore(success: Boolean) {
        isLoading = false
    }

    fun finishLoadMore() = finishLoadMore(false)

    fun finishLoadMore(delayed: Int) {
        postDelayed({ isLoading = false }, delayed.toLong())
    }

    fun finishLoadMoreWithNoMoreData() {
        isLoading = false
        isNoMoreData = true
    }

    fun setEnableLoadMore(enabled: Boolean) {
        loadMoreEnabled = enabled
    }

    fun setEnableRefresh(enabled: Boolean) {
        refreshEnabled = enabled
    }

    fun setEnableAutoLoadMore(enabled: Boolean) {
        loadAtEnd = enabled
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (loadAtEnd && dy > 0 && !recyclerView.canScrollVertically(1)) loadMore()
            }
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> return pull(ev.y - downY) != 0
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP) {
            when (pull(ev.y - downY)) {
                1 -> autoRefresh()
                -1 -> loadMore()
            }
        }
        return true
    }

    /** 1: pulled down with the content at its top, -1: pulled up with the content at its end, 0: neither. */
    private fun pull(dy: Float): Int {
        val content = getChildAt(0) ?: return 0
        return when {
            dy > touchSlop && !content.canScrollVertically(-1) -> 1
            dy < -touchSlop && !content.canScrollVertically(1) -> -1
            else -> 0
        }
    }
}
