// Stand-in for SmartRefreshLayout's refresh listener (not on Maven Central).
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
