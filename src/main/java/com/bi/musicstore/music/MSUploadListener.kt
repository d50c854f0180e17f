/*
 * Callbacks for IMusicService.uploadFile: a cancel query, progress, success with a file URL and
 * key, or failure with a code, message and cause.
 */
package com.bi.musicstore.music

interface MSUploadListener {
    fun isCancel(): Boolean
    fun onProgress(progress: Float)
    fun onSuccess(fileUrl: String, fileKey: String)
    fun onFailed(code: Int, msg: String?, cause: Throwable?)
}
