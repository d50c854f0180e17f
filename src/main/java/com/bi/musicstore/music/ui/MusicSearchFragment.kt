/*
 * Searches music by the keyword typed into a text field and shows the results as pages in a
 * pull-to-refresh, load-more list. The search button, the keyboard's Enter key, pull-to-refresh
 * and load-more all go through doSearch. That method reads the field, resets the cursor for a
 * fresh search and asks the view model for one page. The observed result reaches
 * onFetchMusicListSuccess or onFetchMusicListError, which store the next cursor, end the refresh
 * or load-more state, and replace or append rows according to the isLoadMore flag from the latest
 * doSearch. Tapping a row's clip opens a MusicClipComponent dialog, and finishing it hands the
 * chosen item to the activity's returnResult.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.ui.widget.EasyClearEditText
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.music.res.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import app.toast.ToastUtil
import base.core.util.ime.KeyboardUtils
import app.log.AppLog

class MusicSearchFragment : MSBaseFragment() {
    companion object {
        const val TAG = "MusicStoreSearchFragment"

        fun newInstance() = MusicSearchFragment()
    }

    private val mViewModel by viewModels<MusicStoreViewModel>()

    private var mAdapter: MusicFeaturedAdapter? = null

    /**
     * Paging cursor from the last successful page; null asks for the first page, and it is sent
     * with every request.
     */
    private var nextCursor: Long? = null
    /**
     * Mode of the latest doSearch call, set before the request goes out, so the success handler
     * can tell whether to replace or append rows.
     */
    private var isLoadMore: Boolean = false
    private var searchKeyword: String? = null

    /**
     * Passed to each clip dialog: done forwards the item, the clip start in milliseconds and the
     * duration in seconds to the activity, and close does nothing.
     */
    private val mOnMusicActionListener: OnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, clipStartMs: Int, musicDurationS: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, clipStartMs, musicDurationS)
        }
        override fun onMusicActionClose(item: MusicItem, musicDurationS: Int) {
        }
    }

    /**
     * isLoadMore fetches the page after nextCursor and appends it, while isClickBtnToSearch adds a
     * loading dialog; nothing happens at all when checkNetToast returns false.
     */
    private fun doSearch(isLoadMore: Boolean, isClickBtnToSearch: Boolean) {
        if (!checkNetToast()) {
            return
        }
        // Any preview that is playing is stopped before the list is replaced or extended.
        MSAudioPlayer.stop()
        val keywordsText = requireView()?.findViewById<EasyClearEditText>(R.id.search_input)?.text.toString()
        searchKeyword = keywordsText
        this@MusicSearchFragment.isLoadMore = isLoadMore
        // A fresh search drops the cursor so paging restarts at the first page; load-more keeps
        // the cursor stored by the last success.
        if (!isLoadMore) {
            nextCursor = null
        }
        // Only a fresh search clears the list here and ends the refresh; an empty load-more only
        // ends the load-more and leaves the current rows in place.
        if (TextUtils.isEmpty(keywordsText)) {
            if (!isLoadMore) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                ToastUtil.showResMessage(R.string.no_music_found)
                requireView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            } else {
                requireView()?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(100)
            }
            return
        }
        // Only the button and Enter show the loading dialog; pull-to-refresh and load-more rely on
        // the layout's own indicators.
        if (isClickBtnToSearch) {
            showLoadingDialog()
        }
        mAdapter?.setSearchKeyWord(keywordsText)
        // The result is observed against the view lifecycle, so no updates arrive after the view
        // is destroyed; statuses other than 0 and 2 are ignored.
        mViewModel.searchMusicList(keywordsText, nextCursor).observe(viewLifecycleOwner) {
            // 0: success, 2: error
            when (it.status) {
                0 -> {
                    onFetchMusicListSuccess(it.data)
                }
                2 -> {
                    onFetchMusicListError(it.message)
                }
            }
        }
    }

    /**
     * Uses the nullable view, so it does nothing once the view is gone, as it can be by onDestroy.
     */
    private fun hideIme() {
        view?.findViewById<EasyClearEditText>(R.id.search_input)?.let {
            KeyboardUtils.hideSoftInput(it)
        }
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.back_button)?.setOnClickListener {
            hideIme()
            requireActivity().onBackPressed()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                doSearch(true, false)
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setOnRefreshListener(object: OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                doSearch(false, false)
            }
        })
        requireView().findViewById<LinearLayout>(R.id.search_button)?.setOnClickListener {
            hideIme()
            doSearch(false, true)
        }
        requireView().findViewById<EasyClearEditText>(R.id.search_input)?.apply {
            setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener())
        }
        // The keyboard is hidden on every editor action, but a search runs only when a key event
        // with Enter arrives; otherwise false is returned and default handling goes on.
        requireView().findViewById<EditText>(R.id.search_input)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                hideIme()
                if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
                    doSearch(false, true)
                    return true
                }
                return false
            }
        })
    }

    private fun initViews() {
        // The host activity is cast to MSBaseActivity here, so this fragment needs such an
        // activity.
        mAdapter = MusicFeaturedAdapter(activity as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.music_list)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = mAdapter
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.apply {
            setEnableRefresh(true)
            setEnableAutoLoadMore(true)
        }
    }

    /**
     * The caller's mode is not tracked here, so both the refresh and load-more states are ended; a
     * toast appears only for a non-null message.
     */
    private fun onFetchMusicListError(message: String?) {
        AppLog.error(TAG, "search failed. $message")
        message?.let {
            ToastUtil.showMessage(it)
        }
        hideLoadingDialog()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore()
    }

    /**
     * A null payload changes nothing, and the loading dialog and refresh states stay as they were.
     */
    private fun onFetchMusicListSuccess(data: MusicListData?) {
        if (data != null) {
            hideIme()
            hideLoadingDialog()
            nextCursor = data.nextCursor
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh()
            // For example, a first page with isEnd false keeps load-more on; a later page with
            // isEnd true shows the no-more-data footer instead.
            if (data.isEnd) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMoreWithNoMoreData()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.setEnableLoadMore(true)
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(true)
            }
            // A fresh search replaces the rows even with a null or empty list, while load-more
            // appends only a non-empty list.
            if (!isLoadMore) {
                mAdapter?.setNewData(data.dataList)
            } else {
                data.dataList?.let {
                    if (!it.isEmpty()) {
                        mAdapter?.addData(it)
                    }
                }
            }
            // The message is based on the whole list after replacing or appending, not on this
            // page alone.
            if (mAdapter?.data?.isEmpty() == true) {
                ToastUtil.showResMessage(R.string.no_music_found)
            }
        }
    }

    /**
     * Rapid taps are dropped, items without a music path are ignored, and the tag lookup keeps a
     * second clip dialog from opening while one is already attached.
     */
    private fun onMusicClip(item: MusicItem) {
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        item.musicPath?.let {
            if (!it.isEmpty()) {
                if (childFragmentManager.findFragmentByTag("MusicClipComponent") == null) {
                    val dialog = MusicClipComponent.newInstance(item,
                        MSServices.launchOption.clipDurationS, mOnMusicActionListener)
                    dialog.show(childFragmentManager, "MusicClipComponent")
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_search, container, false)
    }

    /**
     * The adapter is released along with the fragment, and the keyboard is closed if the view
     * still exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
        hideIme()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<EasyClearEditText>(R.id.search_input)?.requestFocus()
        // Nothing searched yet: bring up the keyboard
        if (mAdapter?.data?.isEmpty() == true) {
            requireView().findViewById<EasyClearEditText>(R.id.search_input)?.postDelayed( {
                view?.findViewById<EasyClearEditText>(R.id.search_input)?.let {
                    KeyboardUtils.showSoftInput(it)
                }
            }, 500)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    /**
     * Text the framework restored into the field is wiped, so each recreated view starts with an
     * empty query.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireView().findViewById<EasyClearEditText>(R.id.search_input)?.setText("")
    }
}
