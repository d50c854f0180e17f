/*
 * Groups the clip dialog's resource ids from music.store.res.R under short nested names. @JvmField
 * makes each one a plain static field, so Java callers read a value such as
 * AppResources.IdRes.waveLayout directly, with no getter.
 */
package sdk.store.res

import music.store.res.R

/** Resource ids of the music clip dialog. */
object AppResources {
    /**
     * AnimRes holds a style id, not an anim resource id.
     */
    object AnimRes {
        @JvmField val dialogAnimation = R.style.ms_dialog_animation
    }

    object LayoutRes {
        @JvmField val clipLayout = R.layout.ms_music_clip_layout
    }

    object IdRes {
        @JvmField val waveLayout = R.id.ms_wave_layout
        @JvmField val currentTimeText = R.id.ms_current_time
        @JvmField val clipDurationText = R.id.ms_clip_duration
        @JvmField val tipText = R.id.ms_clip_tip
        @JvmField val closeButton = R.id.ms_clip_close
        @JvmField val confirmButton = R.id.ms_clip_confirm
    }

    object StringRes {
        @JvmField val musicShorterThanClip = R.string.ms_music_shorter_than_clip
        @JvmField val musicLongEnough = R.string.ms_music_long_enough
        @JvmField val cropFailed = R.string.ms_music_crop_failed
    }
}
