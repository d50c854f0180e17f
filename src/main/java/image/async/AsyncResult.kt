/*
 * Wraps a MethodChannel.Result so background work can answer it at most once, always on the main
 * thread. reply sets the replied flag, drops its reference to the result and posts delivery to the
 * main looper. Subclasses run their work on the shared pool of eight threads that getExecutor
 * returns.
 */
package image.async

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal abstract class AsyncResult(protected var result: MethodChannel.Result?) {

    private var replied: Boolean = false

    fun reply(value: Any?) {
        if (replied) return

        replied = true
        val result = this.result
        this.result = null

        mainHandler.post { deliver(result, value) }
    }


    companion object {
        private val executor = Executors.newFixedThreadPool(8)
        private val mainHandler = Handler(Looper.getMainLooper())

        fun getExecutor(): ExecutorService = executor

        private fun deliver(result: MethodChannel.Result?, value: Any?) {
            result?.success(value)
        }
    }
}
