/*
 * Shows a bottom-anchored dialog where the user scrolls a waveform to pick the start of a
 * fixed-length clip from a music track, then reports the choice or crops the audio first.
 * Arguments carry the MusicItem and the clip length in seconds. onCreate reads them and measures
 * the track with MediaMetadataRetriever. The wave layout calls back on scroll to update
 * mMusicStartPosition, the time labels and playback through MSAudioPlayer. Confirm reports
 * straight away, or, when the launch option needRealClip is set, runs MyMusicCropper behind a
 * progress dialog and reports from its onEnd callback posted to the main thread.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.beat.MSBeatManager
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.widget.BaseDialogFragment
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import com.bi.musicstore.music.ui.widget.MusicWaveLayout
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.music.utils.MyMusicCropper
import com.bi.musicstore.music.utils.NoDoubleClickListener

import java.security.InvalidParameterException

import io.reactivex.disposables.Disposable

import sdk.store.res.AppResources
import music.media.cropper.callback.MediaListener
import app.log.AppLog
import base.core.util.screen.DimensUtils
import base.core.util.screen.ScreenUtils
import app.toast.ToastUtil

/**
 * Registers itself as the wave layout's scroll listener in initViews, so the two scroll callbacks
 * below drive both the labels and playback.
 */
class MusicClipComponent : BaseDialogFragment(), MusicWaveLayout.OnMusicScrollListener {

    private var musicItem: MusicItem? = null
    private var musicPath: String? = null
    /**
     * Track length in milliseconds. It stays 0 when the duration can't be read.
     */
    private var mMusicDurationMs = 0L
    /**
     * Clip start in milliseconds, as reported by the wave layout. It stays 0 until the first
     * scroll callback.
     */
    private var mMusicStartPosition = 0
    /**
     * Clip length in seconds, taken from the arguments. The labels, the tip check and the cropper
     * all work in seconds.
     */
    private var mClipDurationS: Long = 0L

    private var onActionListener: OnMusicActionListener? = null

    /**
     * Set once initStartMusic or onMusicScrollDone has started playback, so onMusicScrollDone
     * doesn't call play again on later scrolls.
     */
    private var hasPlayMusic = false

    private var defaultConfigDisposable: Disposable? = null
    private var beatConfigDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is the normal dialog style, paired with a light theme without a title bar.
        setStyle(0, android.R.style.Theme_Light_NoTitleBar)
        arguments?.let {
            musicItem = it.getParcelable(KEY_MUSIC_ITEM)
            // A missing key yields a clip length of 0.
            mClipDurationS = it.getLong(KEY_CLIP_DURATION_S, 0)
        }

        // Fails fragment creation outright when there is no item or path, which is what lets the
        // later musicPath!! calls rely on a value being present.
        musicPath =
            musicItem?.musicPath ?: throw InvalidParameterException("music item or path is null.")

        // On a failed read the duration keeps 0, so initMusicUI shows the "shorter than clip" tip
        // for any positive clip length.
        getDuration(musicPath!!)?.let {
            mMusicDurationMs = it
        }

    }

    /**
     * Returns null on any failure. The inner finally releases the retriever even when
     * setDataSource throws. The outer catch also covers a missing duration entry, which fails the
     * non-null String declaration, and a non-numeric value, which makes valueOf throw.
     */
    private fun getDuration(path: String): Long? {
        var duration: Long? = null
        try {
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(path)
                val durationStr: String =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                duration = java.lang.Long.valueOf(durationStr)
            } finally {
                mmr.release()
            }
        } catch (e: java.lang.Exception) {
            AppLog.error(TAG, "getDuration error=$e")
        }
        return duration
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog?.apply {
            // Outside touches can't dismiss the dialog, so only the close button, confirm, back
            // (via onCancel) or crop callbacks end it.
            setCanceledOnTouchOutside(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                setWindowAnimations(AppResources.AnimRes.dialogAnimation)
                setBackgroundDrawableResource(android.R.color.transparent)
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // The window starts out non-focusable; onStart clears this flag after the dialog
                // is shown, so focus comes back once the immersive flags are in place.
                setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                // Full width, 172 dp tall, and pinned by the next line to the bottom of the
                // screen.
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    DimensUtils.dpToPx(172f)
                )
                setGravity(Gravity.BOTTOM)
            }
        }

        setImmersiveSticky()

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutInflater = MSServices.getThemeLayoutInflater4Fragment(this)
        return layoutInflater.inflate(AppResources.LayoutRes.clipLayout, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters. initViews gives the wave layout its listener and clip length before
        // initMusicUI sets the track duration, and initMusicData may then start or scroll the
        // wave. All of them look views up through view, which exists by this point.
        initViews()
        initListeners()
        initMusicUI()
        // Asks the beat manager to check the item's beat config before initMusicData reads it from
        // the cache.
        MSBeatManager.checkBeatConfig(musicItem)
        initMusicData()
    }


    /**
     * Both branches end in initStartMusic. The only difference is whether the wave gets cached PCM
     * beat data or null.
     */
    private fun initMusicData() {
        musicItem?.let { mi ->
            MSBeatManager.getMusicBeatConfigFromCache(mi.id)?.let { cacheBeatConfig ->
                AppLog.info(TAG, "MusicBeatConfig id %s name %s has beat config", mi.id, mi.name)
                view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
                    setBeatData(cacheBeatConfig.mPcmInfos)
                }
                initStartMusic()
            } ?: run {
                AppLog.warn(TAG, "MusicBeatConfig id %s name %s no beat config", mi.id, mi.name)
                view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
                    setBeatData(null)
                }
                initStartMusic()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initMusicUI() {
        // Starts playback as soon as the UI is set up; hasPlayMusic is left unchanged here.
        MSAudioPlayer.play(musicPath, musicItem)
        view?.findViewById<TextView>(AppResources.IdRes.currentTimeText)?.apply {
            text = MusicStoreUtils.formatTimeText(0)
        }
        view?.findViewById<TextView>(AppResources.IdRes.clipDurationText)?.apply {
            text = MusicStoreUtils.formatTimeText(mClipDurationS)
        }
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
            setMusicDuration(mMusicDurationMs.toInt())
        }
        // The track length in ms is compared with the clip length converted to ms. For a 15 s
        // clip, a 12000 ms track gets the "shorter" tip, and a track of exactly 15000 ms counts as
        // long enough.
        if (mMusicDurationMs < mClipDurationS * 1000) {
            view?.findViewById<TextView>(AppResources.IdRes.tipText)?.apply {
                this.setText(AppResources.StringRes.musicShorterThanClip)
            }
        } else {
            view?.findViewById<TextView>(AppResources.IdRes.tipText)?.apply {
                this.setText(AppResources.StringRes.musicLongEnough)
            }
        }

    }

    private fun initStartMusic() {
        // On first display the start is 0, so playback starts and the wave runs from 0. A positive
        // start comes from an earlier scroll callback; the wave is scrolled to that time instead,
        // and its scroll callbacks then handle playback.
        if (mMusicStartPosition > 0) {
            view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.scrollToByTime(
                mMusicStartPosition
            )
        } else {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
            view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.start(0)
        }
    }

    private fun initListeners() {
        view?.findViewById<ImageView>(AppResources.IdRes.closeButton)
            ?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    MSAudioPlayer.stop()
                    // Close reports the whole track length in seconds, truncated by integer
                    // division (95800 ms gives 95), not the chosen start.
                    onActionListener?.onMusicActionClose(
                        musicItem!!,
                        (mMusicDurationMs / 1000).toInt()
                    )
                    clearEnv()
                    hide()

                }
            })
        view?.findViewById<AppCompatImageView>(AppResources.IdRes.confirmButton)
            ?.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // With no listener set, confirm does nothing at all, not even stop playback.
                    onActionListener?.apply {
                        MSAudioPlayer.stop()
                        // This is the full track length in seconds, not the clip length; the same
                        // value is reported on the crop path's onEnd.
                        val musicDurationS = mMusicDurationMs / 1000
                        // On the crop path the dialog stays open and the listener is kept; the
                        // cropper callbacks hide the dialog and clear the listener later.
                        if (MSServices.launchOption.needRealClip) {
                            startCrop(
                                musicPath!!,
                                mMusicStartPosition,
                                mClipDurationS.toInt()
                            )
                        } else {
                            onActionListener?.onMusicActionDone(
                                musicItem!!,
                                mMusicStartPosition,
                                musicDurationS.toInt()
                            )
                            clearEnv()
                            hide()
                        }
                    }
                }
            })
    }

    /**
     * Dropping the listener turns any later close, confirm or crop callback into a no-op for the
     * caller.
     */
    internal fun clearEnv() {
        if (onActionListener != null) {
            onActionListener = null
        }
    }

    /**
     * dismissAllowingStateLoss lets this run even after the host's state has been saved. Any
     * exception is printed rather than allowed to propagate.
     */
    internal fun hide() {
        try {
            hideProgressDialog()
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back press cancels the dialog; playback is stopped here because the close button path isn't
     * taken.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        MSAudioPlayer.stop()
    }

    /**
     * Pauses the wave layout's progress while hidden; onResume resumes it and reapplies the
     * immersive flags.
     */
    override fun onStop() {
        super.onStop()
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
            stop(true)
        }
    }

    private fun initViews() {
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
            setOnMusicScrollListener(this@MusicClipComponent)
            // The clip length is passed in seconds and the page width comes from ScreenUtils; both
            // set how the wave layout sizes its selection.
            setCutMusicDuring(mClipDurationS.toInt())
            setOnePageWidth(ScreenUtils.onePageWidth())
        }
    }

    override fun onDestroy() {
        // Disposes each subscription only if it is still live, then clears the reference.
        beatConfigDisposable?.apply {
            if (!isDisposed) {
                beatConfigDisposable?.dispose()
                beatConfigDisposable = null
            }
        }
        defaultConfigDisposable?.apply {
            if (!isDisposed) {
                defaultConfigDisposable?.dispose()
                defaultConfigDisposable = null
            }
        }
        // Cancels any crop still running and releases the cropper, so no crop callback is left
        // posting work for a destroyed fragment.
        musicCropper?.cancel()
        musicCropper?.release()
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.apply {
            onDestroy()
        }
        clearEnv()
        super.onDestroy()
    }

    /**
     * startPosition is in ms and converted to whole seconds for the labels. For example, 42500 ms
     * with a 15 s clip shows 42 s as the start and 57 s as the end.
     */
    override fun onMusicScrolling(startPosition: Int) {
        mMusicStartPosition = startPosition
        val timeSeconds = startPosition / 1000L

        // 更新时间显示
        view?.findViewById<TextView>(AppResources.IdRes.currentTimeText)?.apply {
            text = MusicStoreUtils.formatTimeText(timeSeconds)
        }
        view?.findViewById<TextView>(AppResources.IdRes.clipDurationText)?.apply {
            text = MusicStoreUtils.formatTimeText(timeSeconds + mClipDurationS)
        }
    }

    /**
     * Starts the player if nothing has played yet, then seeks to the reported time and restarts
     * the wave animation from the clip start.
     */
    override fun onMusicScrollDone(currentTimeInMs: Int, startPosition: Int) {
        if (!hasPlayMusic) {
            MSAudioPlayer.play(musicPath, musicItem)
            hasPlayMusic = true
        }
        MSAudioPlayer.seekTo(currentTimeInMs)
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.start(startPosition)
    }


    override fun onResume() {
        super.onResume()
        view?.findViewById<MusicWaveLayout>(AppResources.IdRes.waveLayout)?.resume()
        setImmersiveSticky()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { w ->
                val layoutParams = w.attributes
                // Dims the content behind to 70%, matching the FLAG_DIM_BEHIND set in
                // onCreateDialog.
                layoutParams.dimAmount = 0.7f
                w.attributes = layoutParams
                w.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
        }
    }

    /**
     * Sets the window fullscreen and hides the status and navigation bars in sticky immersive
     * mode. It is called from onCreateDialog and again from onResume, so the flags are reapplied
     * after the fragment returns to the foreground.
     */
    private fun setImmersiveSticky() {
        dialog?.let {
            it.window?.let {
                it.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    val uiOptions:Int = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                    it.decorView.systemUiVisibility = uiOptions
                }
            }
        }
    }

    fun setOnMusicActionListener(listener: OnMusicActionListener?) {
        onActionListener = listener
    }

    /**
     * Created fresh on each startCrop call; onDestroy cancels and releases it.
     */
    private var musicCropper: MyMusicCropper? = null
    private var progressDialog: MSProgressDialog? = null
    /**
     * Crop callbacks post onto this main-thread handler before touching views, dialogs or the
     * listener.
     */
    internal val handler = Handler(Looper.getMainLooper())
    /**
     * startMs is in ms and converted to whole seconds for the cropper, so 42500 becomes 42.
     * duration is the clip length in seconds.
     */
    private fun startCrop(sourcePath: String, startMs: Int, duration: Int) {
        musicCropper = MyMusicCropper().apply {
            setMediaListener(object : MediaListener {
                override fun onError(code: Int, msg: String?) {
                    AppLog.debug(TAG, "onError() called with: p0 = $code, p1 = $msg")
                    // Shows a failure toast, closes the progress dialog, and hides this dialog
                    // only while the fragment is still added.
                    handler.post(Runnable {
                        ToastUtil.showResMessage(AppResources.StringRes.cropFailed)
                        progressDialog?.let {
                            if (it.isShowing) progressDialog?.dismiss()
                        }
                        if (isAdded) { hide() }
                        clearEnv()
                    })
                }

                override fun onProgress(percentage: Float) {
                    // The percentage is treated as a fraction and scaled to a whole percent, so
                    // 0.37 shows as 37.
                    handler.post(Runnable { progressDialog?.setProgress((percentage * 100).toInt()) })
                }

                override fun onEnd() {
                    handler.post(object : Runnable {
                        override fun run() {
                            hideProgressDialog()
                            val musicDurationS = mMusicDurationMs / 1000
                            // The listener sees the same start and track length as on the non-crop
                            // path; the cropped file's location was already stored on musicItem.
                            onActionListener?.onMusicActionDone(
                                musicItem!!,
                                mMusicStartPosition,
                                musicDurationS.toInt()
                            )
                            if (isAdded) { hide() }
                            clearEnv()
                        }
                    })
                }

                override fun onExtraInfo(code: Int, info: String?) {
                }
            })
        }

        showProgressDialog()
        val outputPath: String = MusicStoreUtils.getCropOutputPath()
        // The output path is stored on the item before the crop starts, so it is set even if the
        // crop then fails.
        musicItem?.musicClipPath = outputPath
        musicCropper?. startCrop(sourcePath, (startMs/1000), duration, outputPath)
    }

    /**
     * Skips showing when the activity is gone or finishing. It reuses a single dialog across calls
     * and resets its progress to 0 before showing.
     */
    private fun showProgressDialog() {

        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (progressDialog == null) {
            progressDialog = MSProgressDialog(activity).apply {
                setMessage(null)
                setCanceledOnTouchOutside(false)
            }
        }
        progressDialog?.setProgress(0)

        if (progressDialog != null && progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }

    private fun hideProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                progressDialog?.dismiss()
            }
        }
    }

    companion object {
        const val TAG = "MusicClipComponent"
        const val KEY_MUSIC_ITEM = "key_music_item"
        const val KEY_CLIP_DURATION_S = "key_clip_duration_s"
        const val KEY_CATEGORY_ID = "key_category_id"

        /**
         * The listener is set as a field on the instance rather than placed in the arguments
         * bundle. duration is the clip length in seconds.
         */
        fun newInstance(item: MusicItem?, duration: Long, listener: OnMusicActionListener?): MusicClipComponent {
            val fragment = MusicClipComponent()
            fragment.setOnMusicActionListener(listener)
            val args = Bundle()
            args.putParcelable(KEY_MUSIC_ITEM, item)
            args.putLong(KEY_CLIP_DURATION_S, duration)
            fragment.arguments = args
            return fragment
        }
    }


}
