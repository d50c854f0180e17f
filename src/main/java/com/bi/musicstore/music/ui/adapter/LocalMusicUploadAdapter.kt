/*
 * Shows local music items for selection and tracks their playback state. convert() fills each row
 * and its cover from the item, while playback is toggled from outside through togglePlayState(),
 * which calls MSAudioPlayer. Player state and error events from SlyBridge reach the
 * @MessageBinding handlers, which reset any other row not in NORMAL and redraw only changed rows
 * by adapter position. Subscription starts in init and ends in onDestroy.
 */
package com.bi.musicstore.music.ui.adapter

import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicStoreAPI
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.player.MSPlayerErrorEvent
import com.bi.musicstore.music.player.MSPlayerStateChangedEvent
import com.bi.musicstore.music.ui.widget.MusicCoverLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import app.toast.ToastUtil
import sly.bridge.SlyBridge
import music.store.res.R
import tv.athena.annotation.MessageBinding

class LocalMusicUploadAdapter : BaseQuickAdapter<MusicItem, BaseViewHolder>(R.layout.ms_item_local_music) {

    init {
        SlyBridge.subscribe(this)
    }

    override fun convert(helper: BaseViewHolder, item: MusicItem) {
        // addOnClickListener routes taps on the choose area to the adapter's child-click listener
        // rather than handling them here.
        helper.setText(R.id.music_name, item.name)
                .setText(R.id.music_time, MusicStoreUtils.formatTimeText(item.musicDuration))
                .setVisible(R.id.providedTv, false)
                .addOnClickListener(R.id.layout_choose)
        // The safe call skips the cover update when no view is found.
        helper.getView<MusicCoverLayout>(R.id.music_cover_container)?.run {
            changeState(item.imgUrl, item.prepareState, item.playState)
        }
    }

    // Resets every other item to NORMAL and refreshes the rows that changed
    private fun changePlayState(item: MusicItem?) {
        val needNotifyList = mutableListOf<MusicItem>()
        data.forEach {
            // A null event item resets every row whose id is non-null; the event's own row is
            // added afterwards, so it is refreshed without being reset.
            if (item?.id != it.id && it.playState != MusicStoreAPI.PlayState.NORMAL) {
                it.playState = MusicStoreAPI.PlayState.NORMAL
                needNotifyList.add(it)
            }
        }
        item?.let {
            needNotifyList.add(item)
        }
        notifyPlayStateChanged(needNotifyList)
    }

    private fun notifyPlayStateChanged(needNotifyList: MutableList<MusicItem>) {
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
    }

    @MessageBinding
    fun onMSPlayerErrorEvent(event: MSPlayerErrorEvent) {
        changePlayState(event.musicItem)
        val item = event.musicItem
        // The row state is always updated; the toast is skipped for a null item or one not in
        // data.
        if (item == null || !data.contains(item)) {
            return
        }
        ToastUtil.showResMessage(R.string.ms_play_error)
    }

    @MessageBinding
    fun onMSPlayerStateChangedEvent(event: MSPlayerStateChangedEvent) {
        changePlayState(event.musicItem)
    }

    fun togglePlayState(musicItem: MusicItem) {
        //播放 || 停止播放
        if (MusicStoreAPI.PlayState.PLAY == musicItem.playState) {
            // Only the field changes; rows redraw when a later player event reaches
            // changePlayState.
            musicItem.playState = MusicStoreAPI.PlayState.STOP
            MSAudioPlayer.stop()
        } else {
            //播放音乐
            musicItem.playState = MusicStoreAPI.PlayState.PLAY
            MSAudioPlayer.play(musicItem.musicPath, musicItem)
        }
    }
}
