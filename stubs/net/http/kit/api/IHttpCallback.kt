// Stand-in for net.http.kit's request callback (not served): the members MSDownloader overrides; it calls the
// empty onSubscribe and onLoading bodies through super.
package net.http.kit.api

import io.reactivex.disposables.Disposable

interface IHttpCallback<T> {
    /** Called on the caller's thread before the request starts; d cancels it. */
    fun onSubscribe(requestId: Any?, d: Disposable) {}

    fun onLoading(requestId: Any?, t: T?) {}

    fun onSuccess(requestId: Any?, t: T?)

    fun onFailure(requestId: Any?, errorResponse: T?)
}
