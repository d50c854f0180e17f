// Stand-in for net.http.kit's response (not served): download progress and error message.
package net.http.kit.api

class Response<T>(val currentLength: Long, val totalLength: Long, val message: String? = null)
