package i.f.c

import com.bi.musicstore.R

/** The music store's resource ids as MSServices names them: its default style and its light-theme attribute. */
object b {
    object p_2 {
        @JvmField
        val c = R.style.MusicStoreTheme
    }

    object c {
        @JvmField
        val a = R.attr.ms_isLightTheme
    }
}
