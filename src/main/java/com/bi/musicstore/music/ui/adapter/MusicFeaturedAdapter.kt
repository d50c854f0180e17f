/*
 * Binds MusicItem rows and drives their download and playback state. Clicks change an item's state
 * fields and call MSDownloader or MSAudioPlayer, and the bus events those produce update the same
 * items and redraw their rows. Rows are found by identity, so events must carry the very instances
 * held in the adapter's data. onDestroy also cancels downloads that are still running for its
 * rows.
 */
package com.bi.musicstore.music.ui.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.toast.ToastUtil
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI.DownLoadState
import com.bi.musicstore.music.MusicStoreAPI.PlayState
import com.bi.musicstore.music.MusicStoreAPI.PreparedState
import com.bi.musicstore.music.downloader.MSDownloadStateChangedEvent
import com.bi.musicstore.music.downloader.MSDownloader
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerPreparedEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.MSBaseActivity
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.NoDoubleClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import music.store.res.R
import sly.bridge.SlyBridge
import tv.athena.annotation.MessageBinding

/**
 * Rows of store tracks (featured, category and search lists). Tapping a row downloads the track if needed and
 * plays or stops it; "use" hands it back (through the clip dialog when a real clip is asked for); the clip button
 * opens the clip dialog. Subscribes to download and player events when built; the owner calls onDestroy.
 */
class MusicFeaturedAdapter(val activity: MSBaseActivity, private val onMusicClipListener: OnMusicClipListener) :
    BaseQuickAdapter<MusicItem, LocalMusicAdapter.MusicViewHolder>(R.layout.ms_item_download_list) {

    private var searchKeyword: String? = null

    init {
        SlyBridge.subscribe(this)
    }

    /** Matches of the keyword in track names are highlighted. */
    fun setSearchKeyWord(keyword: String?) {
        searchKeyword = keyword
    }

    /**
     * Runs on every bind, so visibility comes from the item's current state. The click listeners
     * are set again to capture this item rather than one a recycled holder showed before.
     */
    override fun convert(holder: LocalMusicAdapter.MusicViewHolder, item: MusicItem) {
        holder.nameTv.text = highlight(item.name ?: "")
        holder.providerTv.text = item.singer
        holder.providerTv.visibility = if (item.singer.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.musicDuration.text = MusicStoreUtils.formatTimeText(item.musicDuration)
        val ready = item.state == DownLoadState.FINISH
        // Trim and clip controls show only for a downloaded track that is playing or stopped; the
        // use button shows for any downloaded track.
        val shown = if (ready && (item.playState == PlayState.PLAY || item.playState == PlayState.STOP)) View.VISIBLE else View.GONE
        holder.bottomLayout.visibility = shown
        holder.clipBtn.visibility = shown
        holder.actionBtn.visibility = if (ready) View.VISIBLE else View.GONE
        holder.contentView.changeState(item.imgUrl, item.prepareState, item.playState)

        holder.actionBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // With needRealClip set, the clip dialog decides the clip. Otherwise playback
                // stops and the whole track is returned, with clip start 0 and the full duration
                // in seconds.
                if (MSServices.launchOption.needRealClip) {
                    onMusicClipListener.onClipClick(item)
                } else {
                    MSAudioPlayer.stop()
                    activity.returnResult(item, 0, item.musicDuration.toInt())
                }
            }
        })
        holder.clipBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                MSAudioPlayer.stop()
                onMusicClipListener.onClipClick(item)
            }
        })
        holder.itemView.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                togglePlayState(item)
            }
        })
    }

    private fun highlight(name: String): CharSequence {
        val keyword = searchKeyword
        // Case is ignored and only the first match is coloured: for name "Blue Sky" and keyword
        // "sky", index is 5 and the span covers 5 until 8.
        val index = if (keyword.isNullOrEmpty()) -1 else name.indexOf(keyword, ignoreCase = true)
        if (keyword == null || index < 0) return name
        return SpannableString(name).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.ms_keyword)),
                index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** A track not downloaded yet is downloaded first and plays when its download ends. */
    private fun togglePlayState(item: MusicItem) {
        // The order matters. A playing row is stopped first, and a downloaded one is played. A row
        // that is neither downloaded nor downloading is marked PLAY and PREPARING before its
        // download starts, so the download-finished event plays it. A row already downloading
        // changes nothing but is still redrawn.
        when {
            item.playState == PlayState.PLAY -> {
                item.playState = PlayState.STOP
                MSAudioPlayer.stop()
            }
            item.state == DownLoadState.FINISH -> {
                item.prepareState = PreparedState.PREPARING
                MSAudioPlayer.play(item.musicPath, item)
            }
            item.state != DownLoadState.DOWNLOADING -> {
                MSAudioPlayer.stop()
                item.playState = PlayState.PLAY
                item.prepareState = PreparedState.PREPARING
                MSDownloader.download(item)
            }
        }
        notifyRow(item)
    }

    private fun notifyRow(item: MusicItem) {
        // Identity match, because events carry the instance itself. Adapter positions count header
        // views, so with one header the item at data index 2 is position 3.
        val index = data.indexOfFirst { it === item }
        if (index >= 0) notifyItemChanged(index + headerLayoutCount)
    }

    fun onDestroy() {
        SlyBridge.unsubscribe(this)
        // Only downloads still in progress are cancelled; finished and failed ones are left alone.
        data.filter { it.state == DownLoadState.DOWNLOADING }.forEach { MSDownloader.cancelDownload(it) }
    }

    @MessageBinding
    fun onMSDownloadStateChangedEvent(event: MSDownloadStateChangedEvent) {
        val item = data.firstOrNull { it === event.music } ?: return
        // Playback starts only if the row is still marked PLAY, so a download the user stopped
        // meanwhile just finishes without playing.
        if (item.state == DownLoadState.FINISH && item.playState == PlayState.PLAY) {
            MSAudioPlayer.play(item.musicPath, item)
        } else if (item.state == DownLoadState.ERROR) {
            item.playState = PlayState.NORMAL
            item.prepareState = PreparedState.NORMAL
            ToastUtil.showResMessage(R.string.ms_download_error)
        }
        notifyRow(item)
    }

    @MessageBinding
    fun onMSPlayerPreparedEvent(event: MSPlayerPreparedEvent) {
        val item = data.firstOrNull { it === event.musicItem } ?: return
        item.prepareState = PreparedState.PREPARED
        notifyRow(item)
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        // Every other row that is not idle goes back to idle.
        data.forEach {
            // Compared by identity; the row named in the event keeps its own state.
            if (it !== event.musicItem && it.playState != PlayState.NORMAL) {
                it.playState = PlayState.NORMAL
                it.prepareState = PreparedState.NORMAL
            }
        }
        // Any row may have changed, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        val item = data.firstOrNull { it === event.musicItem } ?: return
        item.playState = PlayState.NORMAL
        item.prepareState = PreparedState.NORMAL
        notifyRow(item)
        if (!activity.isFinishing && !activity.isDestroyed) {
            ToastUtil.showResMessage(R.string.ms_play_error)
        }
    }
}
