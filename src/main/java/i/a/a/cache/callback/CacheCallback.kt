/*
 * Callback for an operation's outcome, either a result or a failure, each with a message.
 */
package i.a.a.cache.callback

interface CacheCallback {
    fun onResult(success: Int, message: String)
    fun onFailure(code: Int, message: String)
}
