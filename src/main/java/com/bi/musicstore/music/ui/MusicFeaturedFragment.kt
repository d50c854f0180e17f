/*
 * Shows one music category as a paged list, with a category header above it, pull-to-refresh,
 * automatic load-more, and status views for errors and empty results. After the view is created,
 * initViews builds the header and adapter, initListeners wires the refresh layout, and initData
 * starts an automatic refresh. That refresh runs refreshData, and the view model's results come
 * back through onFetch to the success or error handler. The fields categoryId, nextCursor,
 * isLoadMore and lastRefreshTime carry state between requests and responses. Tapping an item opens
 * a clip dialog, and picking a header category opens a category screen; a result from either is
 * passed up through the hosting activity.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.ui.widget.MusicCategoryHeaderLayout
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.log.AppLog
import app.toast.ToastUtil

class MusicFeaturedFragment : MSBaseFragment() {

    private val mViewModel: MusicStoreViewModel by viewModels()
    /**
     * Stays 0 when the argument is missing or holds a null category. Every response's categoryId
     * is compared with this value, and a response for another category is dropped.
     */
    private var categoryId = 0
    /**
     * A null cursor asks for the first page. refreshData clears it, and each successful response
     * replaces it.
     */
    private var nextCursor: Long? = null
    /**
     * Read by onFetchMusicListSuccess: false makes the page replace the adapter data, and true
     * appends it.
     */
    private var isLoadMore = false
    /**
     * A value of 0 means the 3-second window never blocks, so the first automatic refresh always
     * fetches.
     */
    private var lastRefreshTime = 0L

    private var headerLayout: MusicCategoryHeaderLayout? = null
    private var mAdapter: MusicFeaturedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getParcelable returns null when the key is absent, which falls through to categoryId 0.
        val category = arguments?.getParcelable<MusicCategory>(KEY_MUSIC_CATEGORY)
        categoryId = category?.id ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bimusic_featured_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a category is picked on the category screen, this screen's activity also closes and
        // forwards the same result data to its own caller.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released when the fragment is destroyed, not when its view is destroyed.
        mAdapter?.onDestroy()
    }

    private fun initViews() {
        val context = requireActivity()
        headerLayout = MusicCategoryHeaderLayout(context).apply {
            visibility = View.VISIBLE
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            setOnItemClickListener { onOpenMusicCategory(it) }
        }
        // The cast needs the hosting activity to be an MSBaseActivity; any other activity throws
        // ClassCastException here.
        mAdapter = MusicFeaturedAdapter(activity as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(music: MusicItem) {
                onMusicClip(music)
            }
        })
        mAdapter!!.setHeaderAndEmpty(true)
        mAdapter!!.addHeaderView(headerLayout)
        // view is already set at this point because initViews is called from onViewCreated.
        view?.findViewById<RecyclerView>(R.id.rv_music_list)?.layoutManager = LinearLayoutManager(
            this.context, RecyclerView.VERTICAL, false
        )
        view?.findViewById<RecyclerView>(R.id.rv_music_list)?.adapter = mAdapter
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.run {
            setEnableRefresh(true)
            // Load-more is switched on explicitly only after a successful page that is not the
            // last one.
            setEnableAutoLoadMore(true)
        }
    }

    private fun initListeners() {
        view?.findViewById<ImageView>(R.id.iv_retry)?.setOnClickListener {
            hideStatus()
            // A retry is not held back by the 3-second window between refreshes.
            lastRefreshTime = 0L
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.autoRefresh()
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 距上次刷新不足3秒时直接结束本次刷新
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishRefresh()
                    return
                }
                // For example, if a refresh is accepted at 10000 ms and another pull comes at
                // 11500 ms, the difference is 1500, which is below 3000, so the spinner closes
                // without a fetch.
                lastRefreshTime = System.currentTimeMillis()
                refreshData()
            }
        })
    }

    private fun initData() {
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.autoRefresh()
    }

    private fun refreshData() {
        // Skips the fetch if the fragment is detached, because viewLifecycleOwner is used below.
        if (isDetached) {
            return
        }
        // Resetting both values makes the next response request the first page and replace the
        // list rather than append to it.
        isLoadMore = false
        nextCursor = null
        MSAudioPlayer.stop()
        // The header keeps its earlier categories whenever this list comes back empty.
        mViewModel.fetchCategory().observe(viewLifecycleOwner, Observer {
            if (it.isNotEmpty()) {
                headerLayout?.setData(it)
            }
        })
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    private fun loadMoreData() {
        // When checkNetToast returns false, no page is requested.
        if (!checkNetToast()) {
            return
        }
        isLoadMore = true
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    private fun onFetch(loadStatus: MSLoadStatus<MusicListData>) {
        // Status 0 goes to the success path and status 2 to the error path; any other status is
        // ignored.
        if (loadStatus.status == 0) {
            onFetchMusicListSuccess(loadStatus.data)
        } else if (loadStatus.status == 2) {
            onFetchMusicListError(loadStatus.data?.categoryId, loadStatus.message)
        }
    }

    private fun onFetchMusicListSuccess(musicListData: MusicListData?) {
        if (musicListData == null) {
            return
        }
        // This drops a late response for a category other than the one this fragment shows.
        if (categoryId != musicListData.categoryId) {
            return
        }
        hideStatus()
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishRefresh()
        // The last page shows the no-more-data footer. Any other page turns load-more back on and
        // closes the loading footer.
        if (musicListData.isEnd) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadMoreWithNoMoreData()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.setEnableLoadMore(true)
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadMore(true)
        }
        nextCursor = musicListData.nextCursor
        // A refresh replaces the data even when the new list is null or empty. A load-more appends
        // only a non-empty list.
        if (!isLoadMore) {
            mAdapter?.setNewData(musicListData.dataList)
        } else if (!musicListData.dataList.isNullOrEmpty()) {
            mAdapter?.addData(musicListData.dataList)
        }
        // The empty view is shown only when the adapter holds no items after this update. The
        // header view is not counted.
        if (mAdapter != null && mAdapter!!.data.isEmpty()) {
            showEmptyView()
        }
    }

    private fun onFetchMusicListError(categoryId: Int?, message: String?) {
        AppLog.d(TAG, "onFetchMusicListError() called with: catId = $categoryId, message = $message")
        // An error carrying no categoryId, or another category's id, is logged and otherwise
        // ignored.
        if (categoryId == null || this.categoryId != categoryId) {
            return
        }
        if (message != null) {
            ToastUtil.showMessage(message)
        }
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishRefresh()
        // When items are already listed, they stay and only the load-more footer closes. With no
        // items, load-more ends and the network error view with its retry button appears.
        if (mAdapter != null && mAdapter!!.data.isNotEmpty()) {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadMore()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_view)?.finishLoadMoreWithNoMoreData()
            showLoadDataError()
        }
    }

    private fun onMusicClip(music: MusicItem) {
        // 快速点击
        if (MusicStoreUtils.isFastClick()) {
            return
        }

        // 音频文件地址为空
        if (music.musicPath.isNullOrEmpty()) {
            return
        }
        // The fixed tag lets this check stop a second clip dialog from opening while one is
        // already showing.
        if (childFragmentManager.findFragmentByTag("MusicClipComponent") != null) {
            // 切片组件已经打开
            return
        }
        val clipComponent = MusicClipComponent.newInstance(
            music, MSServices.launchOption.clipDurationS, mOnMusicActionListener)
        clipComponent.show(childFragmentManager, "MusicClipComponent")
    }

    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(music: MusicItem, clipStartMs: Int, musicDurationS: Int) {
            (activity as MSBaseActivity?)?.returnResult(music, clipStartMs, musicDurationS)
        }

        override fun onMusicActionClose(music: MusicItem, musicDurationS: Int) {
            // 从精选 来的close操作不需要处理
        }
    }

    private fun showLoadDataError() {
        // Both status views return early when the fragment is not added. They share one layout and
        // differ only in the image's visibility, the text and the image.
        if (!isAdded) {
            return
        }
        view?.findViewById<FrameLayout>(R.id.fl_status_layout)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.iv_status)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_status)?.setText(R.string.bimusic_netwrokError)
        view?.findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.bimusic_network_error)
    }

    private fun showEmptyView() {
        if (!isAdded) {
            return
        }
        view?.findViewById<FrameLayout>(R.id.fl_status_layout)?.visibility = View.VISIBLE
        // The empty state shows only text; the image is hidden even though its resource is set.
        view?.findViewById<ImageView>(R.id.iv_status)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.tv_status)?.setText(R.string.bimusic_empty_music)
        view?.findViewById<ImageView>(R.id.iv_status)?.setImageResource(R.drawable.bimusic_empty)
    }

    private fun hideStatus() {
        view?.findViewById<FrameLayout>(R.id.fl_status_layout)?.isVisible = false
    }

    private fun onOpenMusicCategory(category: MusicCategory) {
        // Playback stops before the category screen opens, as it does on each refresh.
        MSAudioPlayer.stop()
        MusicCategoryActivity.start(this, category, REQUEST_CODE_CATEGORY)
    }

    companion object {
        private const val TAG = "MusicFeaturedFragment"
        private const val KEY_MUSIC_CATEGORY = "key_music_category"
        /**
         * onActivityResult matches this code to tell the category screen's result apart from other
         * results.
         */
        private const val REQUEST_CODE_CATEGORY = 4682

        /**
         * A null category is stored as a null argument, so onCreate uses category id 0.
         */
        fun newInstance(category: MusicCategory?): MusicFeaturedFragment {
            val fragment = MusicFeaturedFragment()
            val args = Bundle()
            args.putParcelable(KEY_MUSIC_CATEGORY, category)
            fragment.arguments = args
            return fragment
        }
    }
}
