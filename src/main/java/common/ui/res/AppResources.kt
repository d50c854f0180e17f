/*
 * Re-exports resource ids of the music.store.res module, grouped into nested objects by resource
 * kind; @JvmField makes each one a plain static field for Java callers.
 */
package common.ui.res

import music.store.res.R

/** Resource ids of the music cover widget. */
object AppResources {
    object LayoutRes {
        @JvmField val music_cover_layout = R.layout.music_cover_layout
    }

    object StyleableRes {
        /**
         * The int array is what obtainStyledAttributes takes; the _diskLeftOffset value is that
         * attribute's index within the array.
         */
        @JvmField val MusicCoverLayout: IntArray = R.styleable.MusicCoverLayout
        @JvmField val MusicCoverLayout_diskLeftOffset = R.styleable.MusicCoverLayout_diskLeftOffset
    }

    object IdRes {
        @JvmField val music_cover = R.id.music_cover
        @JvmField val music_play = R.id.music_play
        @JvmField val progress_bar = R.id.progress_bar
        @JvmField val cover_disk_image = R.id.cover_disk_image
    }

    object DrawableRes {
        @JvmField val default_music_cover = R.drawable.default_music_cover
    }
}
