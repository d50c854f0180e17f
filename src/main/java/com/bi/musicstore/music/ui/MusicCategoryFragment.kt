/*
 * Shows the paged track list of one music category inside a pull-to-refresh layout, and opens a
 * clip dialog when a track is tapped. The category comes in as a Parcelable argument that onCreate
 * reads; onViewCreated then sets up the views and listeners and starts an automatic refresh.
 * Refresh and load-more both ask the view model for a page at the current cursor and send each
 * emitted status to onFetch. On success the code replaces or appends the adapter data, depending
 * on isLoadMore, and updates the cursor and the footer state. Results for any other category id
 * are dropped, and the empty and error states share one status overlay that hideStatus clears.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.security.InvalidParameterException
import music.store.res.R
import app.log.AppLog
import app.toast.ToastUtil

class MusicCategoryFragment : MSBaseFragment() {

    companion object {
        private const val EXTRA_CATEGORY = "musicstoretypefragment_extra_category"
        var TAG = "MusicCategoryFragment"

        /**
         * A null category is stored as it is, but onCreate then throws InvalidParameterException,
         * so callers must pass a non-null category.
         */
        fun newInstance(category: MusicCategory?): MusicCategoryFragment {
            val fragment = MusicCategoryFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_CATEGORY, category)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Copy of the category id that results are matched against; it stays 0 if the fragment has no
     * arguments.
     */
    private var categoryId = 0
    private lateinit var mCategory: MusicCategory

    private val mViewModel: MusicStoreViewModel by viewModels()
    /**
     * Time in epoch milliseconds of the last refresh that was let through, used by the 3-second
     * throttle in the refresh listener.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Null asks for the first page; after each success it holds data.nextCursor for the next
     * load-more.
     */
    private var nextCursor: Long? = null
    private var mAdapter: MusicFeaturedAdapter? = null
    /**
     * Read by onFetchMusicListSuccess to choose between replacing the list and appending to it.
     */
    private var isLoadMore = false

    /**
     * Given to the clip dialog; a finished clip goes back through the host activity's
     * returnResult, and closing the dialog does nothing here.
     */
    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, clipStartMs: Int, musicDurationS: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, clipStartMs, musicDurationS)
        }

        override fun onMusicActionClose(item: MusicItem, musicDurationS: Int) {
        }
    }

    private fun initViews() {
        val listener: OnMusicClipListener = object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) = onMusicClip(item)
        }
        // The cast assumes the host activity is an MSBaseActivity; any other host throws
        // ClassCastException.
        mAdapter = MusicFeaturedAdapter(activity as MSBaseActivity, listener)
        requireView().findViewById<RecyclerView>(R.id.music_list)?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.music_list)?.let {
            it.adapter = mAdapter
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            it.setEnableRefresh(true)
            it.setEnableAutoLoadMore(true)
        }
    }

    private fun onMusicClip(item: MusicItem) {
        // Repeated fast taps and tracks with no musicPath are ignored.
        if (MusicStoreUtils.isFastClick()) return
        val musicPath = item.musicPath
        if (musicPath.isNullOrEmpty()) return

        // The tag lookup stops a second clip dialog from opening while one is already showing.
        if (childFragmentManager.findFragmentByTag("MusicClipComponent") == null) {
            val duration = MSServices.launchOption.clipDurationS
            MusicClipComponent.newInstance(item, duration, mOnMusicActionListener)
                .show(childFragmentManager, "MusicClipComponent")
        }
    }

    private fun initData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            // autoRefresh fires the refresh listener, so the first load also passes through the
            // throttle and refreshData.
            it.autoRefresh()
        }
    }

    private fun initListeners() {

        requireView().findViewById<ImageView>(R.id.reload_button)?.setOnClickListener {
            hideStatus()
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
        }

        requireView().findViewById<ImageView>(R.id.back_button)?.setOnClickListener {
            activity?.onBackPressed()
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                loadMoreData()
            }
        })
        // 刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // 3秒内不重复刷新
                if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                    // The header must be finished even when the request is skipped, or it stays in
                    // its refreshing state. Example: a refresh at 10000 ms followed by one at
                    // 12000 ms gives 2000 < 3000, so the second is skipped.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
                    return
                }

                lastRefreshTime = System.currentTimeMillis()
                refreshData()
            }
        })
    }

    private fun refreshData() {
        // Resetting the flag and the cursor makes the fetch return the first page and replace the
        // list; any playing preview is stopped.
        isLoadMore = false
        nextCursor = null
        MSAudioPlayer.stop()

        // Each call observes a new LiveData tied to viewLifecycleOwner, so its observer goes away
        // when the view is destroyed.
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    private fun loadMoreData() {
        isLoadMore = true
        mViewModel.fetchMusicList(categoryId, nextCursor).observe(viewLifecycleOwner, Observer {
            onFetch(it)
        })
    }

    private fun onFetch(status: MSLoadStatus<MusicListData>) {
        // Status 0 is treated as success and 2 as an error; any other value is ignored.
        if (status.status == 0) {
            onFetchMusicListSuccess(status.data)
        } else if (status.status == 2) {
            onFetchMusicListError(status.data?.categoryId, status.message)
        }
    }

    private fun onFetchMusicListError(catId: Int?, message: String?) {
        AppLog.log(TAG, "onFetchMusicListError() called with: catId = $catId, message = $message")
        // An error with no category id, or with another category's id, is only logged, with no
        // toast and no change to the header or footer.
        if ((catId == null || categoryId != catId)) return
        message?.let { ToastUtil.showMessage(it) }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            it.finishRefresh()
        }
        // If the list is still empty, the footer is marked as having no more data and the error
        // overlay with its reload button is shown; otherwise only the load-more ends and the
        // loaded items stay.
        if (mAdapter?.getData().isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
                it.finishLoadMoreWithNoMoreData()
            }
            showLoadDataError()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
                it.finishLoadMore()
            }
        }
    }

    private fun onFetchMusicListSuccess(data: MusicListData?) {
        if (data == null || categoryId != data.categoryId) return
        hideStatus()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
            it.finishRefresh()
        }
        // The last page marks the footer as having no more data; any other page turns load-more
        // back on and ends the current load as successful.
        if (data.isEnd) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
                it.finishLoadMoreWithNoMoreData()
            }
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
                it.setEnableLoadMore(true)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.let {
                it.finishLoadMore(true)
            }
        }

        // The cursor is updated on refreshes as well as on load-more, so the next load-more
        // continues from this page.
        nextCursor = data.nextCursor
        if (!isLoadMore) {
            // A refresh replaces the whole list with dataList, even when it is empty.
            mAdapter?.setNewData(data.dataList)
        } else {
            data.dataList?.let {
                // On load-more, only a non-empty page is appended.
                if (it.isNullOrEmpty() == false) {
                    mAdapter?.addData(it)
                }
            }
        }
        // The empty overlay appears only when the list is still empty after the update.
        if (mAdapter?.getData()?.isEmpty() == true) {
            showEmptyView()
        }
    }

    private fun hideStatus() {
        requireView().findViewById<FrameLayout>(R.id.status_layout)?.let {
            it.isVisible = false
        }
    }

    private fun showEmptyView() {
        // Skips the update once the fragment is no longer added.
        if (!isAdded) return
        requireView().findViewById<FrameLayout>(R.id.status_layout)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.status_image)?.let {
            // The empty state hides the image first and then sets its resource, so the image stays
            // hidden.
            it.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.status_text)?.let {
            it.setText(R.string.music_list_empty)
        }
        requireView().findViewById<ImageView>(R.id.status_image)?.let {
            it.setImageResource(R.drawable.ic_music_list_empty)
        }
    }

    private fun showLoadDataError() {
        if (!isAdded) return
        requireView().findViewById<FrameLayout>(R.id.status_layout)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.status_image)?.let {
            it.visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.status_text)?.let {
            it.setText(R.string.music_load_failed)
        }
        requireView().findViewById<ImageView>(R.id.status_image)?.let {
            it.setImageResource(R.drawable.ic_music_load_failed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Arguments that lack the category throw here, so the fragment cannot run without one.
            mCategory = it.getParcelable<MusicCategory>(EXTRA_CATEGORY) ?: throw InvalidParameterException("category is null.")
            categoryId = mCategory.id
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_category, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is released in onDestroy, not in onDestroyView, so it lives as long as the
        // fragment instance.
        mAdapter?.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initData's autoRefresh needs the adapter from initViews and the
        // refresh listener from initListeners to be in place already.
        initViews()
        initListeners()
        initData()
    }
}
