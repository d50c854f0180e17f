/*
 * Wraps another ILog and forwards every call to it, except g, which does nothing. The b, c, d, e
 * and h calls are also copied into Firebase Crashlytics log lines; a, f, i, j and k only forward.
 * A null delegate turns forwarding into a no-op while the Crashlytics copies still happen.
 */
package app.log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import tv.athena.klog.api.ILog
import u.a.k.text.formatCompat

class CrashlyticsLogger(private val delegate: ILog?) : ILog {

    override fun a(tag: String, message: String, vararg args: Any) {
        delegate?.a(tag, message, *args)
    }

    override fun b(tag: String, message: String, error: Throwable?, vararg args: Any) {
        delegate?.b(tag, message, error, *args)
        // The message is formatted with args first, and the error is appended through string
        // concatenation, so no error gives ",error:null".
        logToCrashlytics(tag, message.formatCompat(*args) + ",error:" + error)
    }

    override fun c(tag: String, message: () -> Any, error: Throwable?) {
        delegate?.c(tag, message, error)
        // The lambda is not invoked here; only its class name is recorded.
        logToCrashlytics(tag, "()->Any:${message.javaClass.simpleName}")
    }

    override fun d(tag: String, message: String, vararg args: Any) {
        delegate?.d(tag, message, *args)
        logToCrashlytics(tag, message.formatCompat(*args))
    }

    override fun e(tag: String, message: String) {
        delegate?.e(tag, message)
        logToCrashlytics(tag, message)
    }

    override fun f(tag: String, message: String) {
        delegate?.f(tag, message)
    }

    override fun g(console: Boolean) {
    }

    override fun h(tag: String, message: String, error: Throwable?) {
        delegate?.h(tag, message, error)
        // Unlike b, the message is not formatted and no comma precedes "error:".
        logToCrashlytics(tag, message + "error:" + error)
    }

    override fun i(tag: String, message: String) {
        delegate?.i(tag, message)
    }

    override fun j(tag: String, message: String, vararg args: Any) {
        delegate?.j(tag, message, *args)
    }

    override fun k(tag: String, message: String) {
        delegate?.k(tag, message)
    }

    /**
     * Records the line in Crashlytics, skipping a few high-volume SDK messages.
     */
    fun logToCrashlytics(tag: String, message: String) {
        // A line containing any of these three substrings never reaches Crashlytics, although the
        // delegate has already received it.
        if (message.contains("[ymrsdk]OrangeFilter.applyFrame")
            || message.contains("[ymrsdk]H264HwDecoderFilter onFrameAvailable")
            || message.contains("[ymrsdk][Encoder]processMediaSample")
        ) {
            return
        }
        // Tag and message are joined by a single space.
        FirebaseCrashlytics.getInstance().log("$tag $message")
    }
}
