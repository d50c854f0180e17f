// Stand-in for SmartRefreshLayout's load-more listener (not on Maven Central).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
