/*
 * Start and loading share status 1, and loading just carries partial data; error carries a message
 * with optional data.
 */
package com.bi.musicstore.music.utils

/** Load state for observers: status 0 success, 1 started/loading, 2 error. */
class MSLoadStatus<T>(val status: Int, val data: T? = null, val message: String? = null) {
    companion object {
        fun <T> start(): MSLoadStatus<T> = MSLoadStatus(1)

        fun <T> loading(data: T?): MSLoadStatus<T> = MSLoadStatus(1, data)

        fun <T> success(data: T? = null): MSLoadStatus<T> = MSLoadStatus(0, data)

        fun <T> error(message: String?, data: T? = null): MSLoadStatus<T> = MSLoadStatus(2, data, message)
    }
}
