/*
 * Wraps another ILog and forwards each call with its tag prefixed by a thread label from buildTag.
 * Messages, args and errors pass through unchanged, and g does nothing.
 */
package app.log

import app.analytics.MainThreadCheck

import tv.athena.klog.api.ILog
import tv.athena.util.RuntimeInfo

class ThreadTagLogger(private val delegate: ILog?) : ILog {

    override fun a(tag: String, message: String, vararg args: Any) {
        delegate?.a(buildTag(tag), message, *args)
    }

    override fun b(tag: String, message: String, error: Throwable?, vararg args: Any) {
        delegate?.b(buildTag(tag), message, error, *args)
    }

    override fun c(tag: String, message: () -> Any, error: Throwable?) {
        delegate?.c(buildTag(tag), message, error)
    }

    override fun d(tag: String, message: String, vararg args: Any) {
        delegate?.d(buildTag(tag), message, *args)
    }

    override fun e(tag: String, message: String) {
        delegate?.e(buildTag(tag), message)
    }

    override fun f(tag: String, message: String) {
        delegate?.f(buildTag(tag), message)
    }

    override fun g(console: Boolean) {
    }

    override fun h(tag: String, message: String, error: Throwable?) {
        delegate?.h(buildTag(tag), message, error)
    }

    override fun i(tag: String, message: String) {
        delegate?.i(buildTag(tag), message)
    }

    override fun j(tag: String, message: String, vararg args: Any) {
        delegate?.j(buildTag(tag), message, *args)
    }

    override fun k(tag: String, message: String) {
        delegate?.k(buildTag(tag), message)
    }

    /**
     * A String tag is used as is, any other object gives its class simple name, and null becomes
     * "".
     */
    fun buildTag(tag: Any?): String {

        val simpleTag = tag?.let {
            if (it is String) it else it.javaClass.simpleName
        } ?: ""

        // A tag that already carries a bracketed part is used as is.
        if (simpleTag.contains('[')) {
            return simpleTag
        }

        // When RuntimeInfo.e is true and the call is on the main thread, the label is
        // "[MainThread]". Otherwise it is "[name-id]"; for example, a thread named "pool-1" with
        // id 42 gives "[pool-1-42]".
        val threadTag = if (RuntimeInfo.e) {
            if (MainThreadCheck.isMainThread()) {
                "[MainThread]"
            } else {
                val thread = Thread.currentThread()
                "[" + thread.name + "-" + thread.id + "]"
            }
        } else {
            val thread = Thread.currentThread()
            "[" + thread.name + "-" + thread.id + "]"
        }

        // For example, tag "Net" on the main thread gives "[MainThread]Net". That result contains
        // '[', so passing it through buildTag again returns it unchanged, which stops stacked
        // wrappers from prefixing twice.
        return threadTag + simpleTag
    }

}
