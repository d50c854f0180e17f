/*
 * Passes straight through to Toast.makeText; the Toast shows only after show() is called.
 */
package toast

import android.content.Context
import android.widget.Toast

object ToastFactory {
    @JvmStatic
    fun makeText(context: Context, text: CharSequence, duration: Int): Toast = Toast.makeText(context, text, duration)
}
