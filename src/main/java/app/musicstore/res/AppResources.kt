/*
 * Re-exports ids from the music store's R class, so other code reaches them through one object.
 */
package app.musicstore.res

import music.store.res.R

/** Resource ids of the music store screens. */
object AppResources {
    object LayoutRes {
        @JvmField val music_search_activity = R.layout.music_search_activity
        @JvmField val music_local_fragment = R.layout.music_local_fragment
        @JvmField val multi_status_view = R.layout.multi_status_view
    }

    object IdRes {
        @JvmField val fragment_container = R.id.fragment_container
        @JvmField val recyclerView = R.id.recyclerView
    }

    object StringRes {
        @JvmField val empty_local_music = R.string.empty_local_music
        @JvmField val storage_permission_error = R.string.storage_permission_error
    }
}
