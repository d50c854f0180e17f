// Stand-in for SmartRefreshLayout's RefreshLayout type (not on Maven Central): the refresh container as its listeners see it.
package com.scwang.smartrefresh.layout.api

interface RefreshLayout
