/*
 * Holds one shared Context slot and builds timestamped file names for PNG and MP4 output.
 */
package i.media.filenames

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date

class ContextHolder {
    /**
     * Reading this before anything assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context

    companion object {

        private val instance = ContextHolder()

        @JvmStatic
        fun getInstance(): ContextHolder {
            return instance
        }

        fun formatTimestamp(): String {
            val currentTime: Date = Date()
            // The pattern gives year, month, day, an underscore, then 24-hour hours, minutes and
            // seconds, so names made within the same second are equal.
            val formatter: SimpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss")
            return formatter.format(currentTime)
        }

        val pngFileName: String?
            get() {
                return "Biushenqi_Video_" + formatTimestamp() + ".png"
            }

        val mp4FileName: String?
            get() {
                return "Biushenqi_Video_" + formatTimestamp() + ".mp4"
            }
    }
}
