/*
 * Keeps one shared, mutable map from dotted lowercase extensions to MIME type strings, where
 * several keys share a type, such as .jpe, .jpeg and .jpg.
 */
package u.a.k.file

/**
 * Maps filename extensions to their MIME types.
 */
open class MimeTypes {
    companion object {
        /**
         * Exposed to Java as a static field; lookup keys must include the dot.
         */
        @JvmField
        val MIME_TYPES: HashMap<String, String> = hashMapOf(
                ".zip" to "application/zip",
                ".bmp" to "image/bmp",
                ".gif" to "image/gif",
                ".jpe" to "image/jpeg",
                ".jpeg" to "image/jpeg",
                ".jpg" to "image/jpeg",
                ".png" to "image/png",
                ".speex" to "audio/speex",
                ".spx" to "audio/speex",
                ".aud" to "audio/speex"
        )
    }
}
