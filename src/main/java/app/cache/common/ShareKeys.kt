package app.cache.common

/**
 * SharedPrefs keys of the share module.
 */
object ShareKeys {
    /** The share app names in the order last used, as a JSON array. */
    const val SHARE_LIST = "share_list"
}
