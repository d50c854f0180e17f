package app.text

object TextUtils {
    // Blank means null, or nothing left once spaces and control characters are trimmed from both ends.
    @JvmStatic
    fun isBlank(text: String?): Boolean {
        // Characters at or below ' ' are trimmed, e.g. tab and newline.
        return text == null || text.trim { it <= ' ' }.length == 0
    }
}
