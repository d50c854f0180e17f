/*
 * Shows a music cover with a play/pause button, a loading spinner and a disk image that slides out
 * from behind the cover and spins during playback. The constructor inflates the child layout and
 * reads the disk offset attribute; onFinishInflate then caches the child views, and changeState
 * does nothing before that. Each changeState call first stops any disk animation and hides the
 * disk, then sets the controls for the given play state and loads the cover with Glide. The slide
 * and rotation animators are kept in fields so the next call can stop them.
 */
package com.bi.musicstore.music.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.LayoutDirection
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.core.text.TextUtilsCompat

import com.bi.musicstore.music.MusicStoreAPI

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import common.ui.res.AppResources

import java.util.Locale

class MusicCoverLayout : RelativeLayout {

    /**
     * Child views found in onFinishInflate; they stay null until then, so every access uses a safe
     * call.
     */
    private var coverDiskImage: ImageView? = null
    private var musicCover: ImageView? = null
    private var musicPlay: ImageView? = null
    private var progressBar: ProgressBar? = null

    /**
     * Pixel distance the disk starts shifted toward the cover before it slides out; read from the
     * diskLeftOffset attribute, 15 px if unset.
     */
    private var diskLeftOffset = 0
    private var inflateFinished = false
    /**
     * Slide animator of the current play cycle, kept so cancelDiskAnim can stop it.
     */
    private var diskAnimator: Animator? = null

    private var diskRotateAnimator: ObjectAnimator? = null
    /**
     * Cover URL of the last load, compared on each call to skip reloading the same image.
     */
    private var mCoverUrl: String? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Attaches the layout's children to this view; onFinishInflate looks them up afterwards.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.music_cover_layout, this)

        context.obtainStyledAttributes(attrs, AppResources.StyleableRes.MusicCoverLayout, 0, 0).apply {
            try {
                this.apply {
                    diskLeftOffset = getDimensionPixelSize(
                        AppResources.StyleableRes.MusicCoverLayout_diskLeftOffset,
                        15
                    )
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if reading the dimension
                // throws.
                recycle()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        musicCover = findViewById(AppResources.IdRes.music_cover)
        musicPlay = findViewById(AppResources.IdRes.music_play)
        progressBar = findViewById(AppResources.IdRes.progress_bar)
        coverDiskImage = findViewById(AppResources.IdRes.cover_disk_image)
        inflateFinished = true
    }

    fun changeState(
        coverUrl: String?,
        prepareState: MusicStoreAPI.PreparedState,
        playState: MusicStoreAPI.PlayState
    ) {
        // Child references only exist after onFinishInflate, so earlier calls are ignored
        // entirely.
        if (!inflateFinished) return
        cancelDiskAnim()
        coverDiskImage?.visibility = INVISIBLE
        when (playState) {
            MusicStoreAPI.PlayState.NORMAL -> {
                musicPlay?.visibility = VISIBLE
                // Level 0 of the play icon is used for NORMAL and STOP, level 1 once playback is
                // prepared.
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = GONE
            }
            MusicStoreAPI.PlayState.PLAY -> {
                // While still preparing, an indeterminate spinner replaces the play button and the
                // disk stays hidden.
                if (prepareState == MusicStoreAPI.PreparedState.PREPARING) {
                    musicPlay?.visibility = GONE
                    progressBar?.visibility = VISIBLE
                    progressBar?.isIndeterminate = true
                } else {
                    musicPlay?.visibility = VISIBLE
                    coverDiskImage?.visibility = VISIBLE
                    musicPlay?.setImageLevel(1)
                    progressBar?.visibility = GONE
                    diskAnimToRight()
                }
            }
            MusicStoreAPI.PlayState.STOP -> {
                musicPlay?.visibility = VISIBLE
                musicPlay?.setImageLevel(0)
                progressBar?.visibility = GONE
            }
            else -> {
            }
        }
        if (TextUtils.isEmpty(coverUrl)) {
            mCoverUrl = coverUrl
            Glide.with(context).load(coverUrl)
                .placeholder(AppResources.DrawableRes.default_music_cover)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(5f))))
                .into(musicCover!!)
            musicCover?.setImageResource(AppResources.DrawableRes.default_music_cover)
            //如果相同，不再刷新
        } else if (coverUrl != mCoverUrl) {
            // Stored before loading so a repeated call with this URL skips the Glide request.
            mCoverUrl = coverUrl
            Glide.with(context).load(coverUrl)
                .placeholder(AppResources.DrawableRes.default_music_cover)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(5f))))
                .into(musicCover!!)
        }
    }

    private fun diskAnimToRight() {
        // Values run from -offset to 0, e.g. offset 15 gives translationX -15 to 0 in LTR and +15
        // to 0 in RTL, so the disk always ends at its laid-out position.
        val valueAnimator = ValueAnimator.ofInt(-diskLeftOffset, 0)
        val layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(
            Locale.getDefault()
        )
        val isLeftToRight = layoutDirection == LayoutDirection.LTR
        valueAnimator.addUpdateListener { animation ->
            if (isLeftToRight) {
                val currentValue = animation.animatedValue as Int
                coverDiskImage?.translationX = currentValue.toFloat()
            } else {
                val currentValue = animation.animatedValue as Int
                coverDiskImage?.translationX = -currentValue.toFloat()
            }
        }

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            @SuppressLint("ObjectAnimatorBinding")
            override fun onAnimationEnd(animation: Animator) {
                // Runs when the slide ends, including when it is cancelled; one full turn every
                // 2000 ms, repeating until cancelled.
                diskRotateAnimator = ObjectAnimator.ofFloat(coverDiskImage, "rotation", 0f, 360f)
                diskRotateAnimator?.apply {
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    duration = 2000
                    start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        valueAnimator.duration = 580
        valueAnimator.start()
        diskAnimator = valueAnimator

    }

    private fun cancelDiskAnim() {
        // Cancelling a running slide fires onAnimationEnd, which creates a new rotation animator;
        // cancelling the rotation afterwards stops that new one too, so this order matters.
        diskAnimator?.cancel()
        diskRotateAnimator?.cancel()
    }

    private fun dp2px(dpValue: Float): Int {
        val scale = resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (dpValue * scale + 0.5f).toInt()
    }
}
