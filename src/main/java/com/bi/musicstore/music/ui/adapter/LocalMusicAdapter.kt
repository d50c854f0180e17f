/*
 * Binds local music items to rows and drives their playback, clipping and selection. Row taps
 * toggle MSAudioPlayer, the clip button hands the item to OnMusicClipListener, and the action
 * button either returns the item to the activity or first crops it behind a progress dialog.
 * Player events from SlyBridge reach the two @MessageBinding handlers, which reset other rows and
 * redraw only changed ones. Subscription starts in init, so onDestroy must run to unsubscribe and
 * stop any crop.
 */
package com.bi.musicstore.music.ui.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI.PlayState
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.toast.ToastUtil
import lib.base.app.util.PathUtil
import app.log.AppLog
import sly.bridge.SlyBridge
import music.media.cropper.callback.MediaListener
import music.store.res.R
import tv.athena.annotation.MessageBinding

class LocalMusicAdapter(val activity: MSBaseActivity,
                        private val onMusicClipListener: OnMusicClipListener
) : BaseQuickAdapter<MusicItem, LocalMusicAdapter.MusicViewHolder>(R.layout.ms_item_download_list) {

    init {
        SlyBridge.subscribe(this)
    }

    /**
     * Set for the length of one crop; the listener callbacks release it and reset it to null when
     * the crop ends or fails.
     */
    var musicCropper: MyMusicCropper? = null
    /**
     * Created on first use and reused for later crops.
     */
    var progressDialog: MSProgressDialog? = null

    override fun convert(holder: MusicViewHolder, item: MusicItem) {
        holder.nameTv.text = item.name
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(item.musicDuration)
        holder.providerTv.visibility = View.GONE

        // Only rows that are playing or stopped show the bottom bar and clip button; every other
        // state, such as NORMAL, hides both.
        when (item.playState) {
            PlayState.PLAY, PlayState.STOP -> {
                holder.bottomLayout.visibility = View.VISIBLE
                holder.clipBtn.visibility = View.VISIBLE
            }
            else -> {
                holder.bottomLayout.visibility = View.GONE
                holder.clipBtn.visibility = View.GONE
            }
        }

        holder.contentView.changeState(item.imgUrl, item.prepareState, item.playState)

        // Listeners are set again on every bind, so a recycled holder always acts on the item it
        // now shows.
        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                interceptUseMusic(item)
            }
        })

        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // Playback is stopped first only when this item is playing and its path is valid;
                // the clip callback runs in every case.
                if (PlayState.PLAY == item.playState && PathUtil.isValid(item.musicPath)) {
                    stopMusic(item)
                }
                onMusicClipListener.onClipClick(item)
            }
        })

        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                togglePlayState(item)
            }
        })
    }

    private fun interceptUseMusic(item: MusicItem) {
        val launchOption = MSServices.launchOption
        // A crop runs only when a real clip is requested with a positive length; otherwise the
        // item is returned as is. musicPath must be non-null on the crop path.
        if (launchOption.needRealClip && launchOption.clipDurationS > 0) {
            showProgressDialog()
            startCrop(item, item.musicPath!!, 0, launchOption.clipDurationS.toInt())
        } else {
            useMusic(item)
        }
    }

    fun useMusic(item: MusicItem) {
        MSAudioPlayer.stop()
        // Playback is stopped before the result is returned; the third argument is the player's
        // duration for the path divided by 1000, with 0 as the second.
        activity.returnResult(item, 0, MSAudioPlayer.getDuration(item.musicPath!!) / 1000)
    }

    private fun stopMusic(item: MusicItem) {
        if (PlayState.PLAY == item.playState) {
            item.playState = PlayState.STOP
            MSAudioPlayer.stop()
            this.notifyDataSetChanged()
        }
    }

    private fun togglePlayState(item: MusicItem) {
        //播放 || 停止播放
        if (PlayState.PLAY == item.playState) {
            // Only the item's field changes here; the adapter is not notified, so rows redraw when
            // changePlayState runs for a player event.
            item.playState = PlayState.STOP
            MSAudioPlayer.stop()
        } else {
            //播放音乐
            item.playState = PlayState.PLAY
            MSAudioPlayer.play(item.musicPath, item)
        }
    }

    @SuppressLint("CheckResult")
    private fun startCrop(item: MusicItem, path: String, startMs: Int, durationS: Int) {
        musicCropper = MyMusicCropper()
        musicCropper?.setMediaListener(object : MediaListener {
            // Both end and error release the cropper and clear the field before posting dialog
            // work to the UI thread with runOnUiThread.
            override fun onEnd() {
                musicCropper?.release()
                musicCropper = null
                activity.runOnUiThread {
                    hideProgressDialog()
                    useMusic(item)
                }
            }

            override fun onError(code: Int, msg: String?) {
                musicCropper?.release()
                musicCropper = null
                AppLog.log("LocalMusicAdapter", "onError() called with: p0 = $code, p1 = $msg")
                activity.runOnUiThread {
                    hideProgressDialog()
                    ToastUtil.showResMessage(R.string.ms_music_clip_error)
                }
            }

            override fun onProgress(progress: Float) {
                activity.runOnUiThread {
                    // The fraction is scaled to a percentage, e.g. 0.42 becomes 42.
                    progressDialog?.setProgress((progress * 100).toInt())
                }
            }

            override fun onExtraInfo(code: Int, info: String?) {
            }
        })

        val outputPath = MusicStoreUtils.getCropOutputPath()
        // The clip path is stored on the item before cropping starts, so it is set even when the
        // crop later fails.
        item.musicClipPath = outputPath
        // startMs is converted to whole seconds before being passed, so the call made from
        // interceptUseMusic starts at 0.
        musicCropper?.startCrop(path, startMs / 1000, durationS, outputPath)
    }

    private fun showProgressDialog() {
        // No dialog is shown for an activity that is finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (null == progressDialog) {
            progressDialog = MSProgressDialog(activity).apply {
                setMessage(context.getString(R.string.ms_music_clipping))
                setCanceledOnTouchOutside(false)
                // Cancelling the dialog cancels the running crop; touches outside do not dismiss
                // it.
                setOnCancelListener {
                    musicCropper?.cancel()
                }
            }
        }

        progressDialog?.takeIf {
            !it.isShowing
        }?.show()
    }

    fun hideProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    // Resets every other item to NORMAL and refreshes the rows that changed
    private fun changePlayState(item: MusicItem?) {
        val needNotifyList = mutableListOf<MusicItem>()
        data.forEach {
            // With a null item, its id reads as null, so a row is reset unless its own id is null
            // too. Example: A PLAY, B STOP, C NORMAL with an event for C resets A and B, giving
            // the list A, B, C.
            if (item?.id != it.id && it.playState != PlayState.NORMAL) {
                it.playState = PlayState.NORMAL
                needNotifyList.add(it)
            }
        }
        item?.let {
            needNotifyList.add(item)
        }
        notifyPlayStateChanged(needNotifyList)
    }

    private fun notifyPlayStateChanged(needNotifyList: MutableList<MusicItem>) {
        // Adapter positions count header rows first, so data index j maps to position j plus
        // headerLayoutCount; with one header, data index 2 is position 3. getOrNull skips
        // positions past the end of data.
        for (i in headerLayoutCount until itemCount) {
            val j = i - headerLayoutCount
            val item = data.getOrNull(j)
            item?.let {
                for (needNotifyItem in needNotifyList) {
                    if (needNotifyItem.id == item.id) {
                        try {
                            notifyItemChanged(i)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun onDestroy() {
        SlyBridge.unsubscribe(this)
        musicCropper?.cancel()
        musicCropper?.release()
    }

    class MusicViewHolder(view: View) : BaseViewHolder(view) {
        var contentView: MusicCoverLayout = view.findViewById(R.id.music_cover_container)
        var nameTv: TextView = view.findViewById(R.id.music_name)
        var providerTv: TextView = view.findViewById(R.id.providedTv)
        var actionBtn: TextView = view.findViewById(R.id.musicAction)
        var clipBtn: ImageView = view.findViewById(R.id.musicClip)
        var musicDuration:TextView = view.findViewById(R.id.music_time)
        var bottomLayout:View = view.findViewById(R.id.musicBottom)
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        // The row state is updated before any check; the toast appears only for a non-null item
        // that is in data while the activity is alive.
        changePlayState(event.musicItem)
        val item = event.musicItem
        if (item == null || !data.contains(item) || activity.isFinishing || activity.isDestroyed) {
            return
        }
        ToastUtil.showResMessage(R.string.ms_play_error)
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        changePlayState(event.musicItem)
    }
}
