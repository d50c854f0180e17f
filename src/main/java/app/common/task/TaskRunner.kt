package app.common.task

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * execute runs work on a background thread, run posts it to the main thread.
 */
object TaskRunner {
    private val executor = Executors.newCachedThreadPool()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute(task)
    }

    @JvmStatic
    fun run(task: () -> Unit) {
        mainHandler.post(task)
    }
}
