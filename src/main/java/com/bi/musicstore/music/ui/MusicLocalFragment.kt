/*
 * Shows the device's local music in a vertical list and lets the user open a clip dialog for a
 * track. Once the view exists, the adapter and a separately inflated status view are wired up, the
 * view model's list LiveData is observed, and storage permission is requested. The permission
 * result either starts the view model's load, bounded by the launch option's minimum and maximum
 * durations, or shows an error state. A finished clip is passed back through the host activity as
 * its result.
 */
package com.bi.musicstore.music.ui

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.PermissionChecker
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.musicstore.res.AppResources
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.ui.adapter.LocalMusicAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicLocalViewModel
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.dralavo.widget.MultiStatusView
import tv.athena.util.RuntimeInfo

class MusicLocalFragment : MSBaseFragment() {
    private val mViewModel by viewModels<MusicLocalViewModel>()
    private var mMultiStatusView: MultiStatusView? = null
    private var mAdapter: LocalMusicAdapter? = null
    private var visibleToUser: Boolean = false

    companion object {
        private const val TAG = "LocalMusicFragment"
        private const val PERMISSION_CODE = 8
        fun newInstance() = MusicLocalFragment()
    }

    /**
     * Only asks for permission; the actual load starts in onRequestPermissionsResult, so nothing
     * is loaded until the user answers.
     */
    private fun initData() {
        requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE)
    }

    private fun initListeners() {
        // Relies on initViews having run first; if mAdapter were still null, the status view would
        // never be attached as the empty view.
        mAdapter?.apply {
            mMultiStatusView?.apply {
                setEmptyText(AppResources.StringRes.empty_local_music)
                setStatus(MultiStatusView.STATUS_LOADING)
            }
            this.emptyView = mMultiStatusView
        }
        mViewModel.localMusicListLiveData.observe(viewLifecycleOwner, Observer {
            // Every emission switches loading to empty, whatever the list holds, so the spinner
            // stops even when no tracks match.
            mMultiStatusView?.setStatus(MultiStatusView.STATUS_EMPTY)
            mAdapter?.setNewData(it)
        })
    }

    private fun initViews() {
        // The host must be an MSBaseActivity, or this non-null cast throws.
        mAdapter = LocalMusicAdapter(getHostActivity() as MSBaseActivity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })
        requireView().findViewById<RecyclerView>(AppResources.IdRes.recyclerView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(AppResources.IdRes.recyclerView).layoutManager = LinearLayoutManager(
            context,
            RecyclerView.VERTICAL,
            false
        )
    }

    private fun onMusicClip(item: MusicItem) {
        // 避免同时触发多次点击，导致弹出多个剪辑界面
        if (MusicStoreUtils.isFastClick()) return
        if (item.musicPath.isNullOrEmpty()) return
        // Pairs with the tag used in show below: while a clip dialog is attached, further clicks
        // are ignored.
        if (childFragmentManager.findFragmentByTag("MusicClipComponent") != null) return
        val clipFragment = MusicClipComponent.newInstance(
            item,
            MSServices.launchOption.clipDurationS,
            mOnMusicActionListener
        )
        clipFragment.show(childFragmentManager, "MusicClipComponent")
    }

    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionClose(music: MusicItem, musicDurationS: Int) {
        }

        // Forwards the chosen clip start in ms and duration in seconds; if the host is null the
        // result is silently dropped.
        override fun onMusicActionDone(music: MusicItem, clipStartMs: Int, musicDurationS: Int) {
            (getHostActivity() as MSBaseActivity?)?.returnResult(music, clipStartMs, musicDurationS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without being attached to the container (attachToRoot false); it is used only
        // as the adapter's empty view.
        mMultiStatusView = inflater.inflate(
            AppResources.LayoutRes.multi_status_view,
            container,
            false
        ) as MultiStatusView
        return inflater.inflate(AppResources.LayoutRes.music_local_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Ignores requestCode and grantResults and re-checks the live permission state, so any
        // permission callback that finds it granted triggers a load.
        if (PermissionChecker.checkSelfPermission(
                RuntimeInfo.b(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PermissionChecker.PERMISSION_GRANTED
        ) {
            mViewModel.loadLocalMusic(
                MSServices.launchOption.minDurationMs,
                MSServices.launchOption.maxDurationMs
            )
        } else {
            mMultiStatusView?.apply {
                setErrorText(AppResources.StringRes.storage_permission_error)
                setStatus(MultiStatusView.STATUS_ERROR)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases adapter resources only when the fragment itself is destroyed, not when its view
        // is.
        mAdapter?.onDestroy()
    }
}
