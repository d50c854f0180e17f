// Stand-in for net.http.kit (not served): real HTTP downloads over HttpURLConnection on a background
// thread. onSubscribe runs on the caller's thread; onLoading/onSuccess/onFailure on the download thread.
// A cancelled request deletes its partial file and reports nothing more.
package net.http.kit.api

import io.reactivex.disposables.Disposable
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object HttpKit {
    private val executor = Executors.newCachedThreadPool()
    private val requests = ConcurrentHashMap<Any, Disposable>()

    private class Request : Disposable {
        @Volatile
        private var disposed = false

        override fun dispose() {
            disposed = true
        }

        override fun isDisposed() = disposed
    }

    fun download(id: Any?, url: String?, path: String?, callback: IHttpCallback<Response<*>>) {
        val request = Request()
        val key = id ?: request
        requests.put(key, request)?.dispose()
        callback.onSubscribe(id, request)
        if (request.isDisposed) return
        executor.execute {
            val file = path?.let { File(it) }
            var connection: HttpURLConnection? = null
            try {
                requireNotNull(url) { "url is null" }
                requireNotNull(file) { "path is null" }
                connection = URL(url).openConnection() as HttpURLConnection
                connection.connectTimeout = 15000
                connection.readTimeout = 30000
                val code = connection.responseCode
                if (code !in 200..299) throw IllegalStateException("HTTP $code")
                val total = connection.contentLengthLong
                file.parentFile?.mkdirs()
                var current = 0L
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (!request.isDisposed) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            current += n
                            callback.onLoading(id, Response<Any>(current, total))
                        }
                    }
                }
                if (request.isDisposed) {
                    file.delete()
                } else {
                    callback.onSuccess(id, Response<Any>(current, total))
                }
            } catch (e: Exception) {
                file?.delete()
                if (!request.isDisposed) callback.onFailure(id, Response<Any>(0, 0, e.toString()))
            } finally {
                connection?.disconnect()
                requests.remove(key, request)
            }
        }
    }

    fun cancel(id: Any) {
        requests.remove(id)?.dispose()
    }
}
