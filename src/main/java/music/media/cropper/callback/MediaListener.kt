package music.media.cropper.callback

/** Progress of a media job such as MyMusicCropper's: onProgress (a fraction 0..1), then onEnd or onError. */
interface MediaListener {
    fun onProgress(progress: Float)
    fun onEnd()
    fun onError(code: Int, msg: String?)
    fun onExtraInfo(code: Int, info: String?)
}
