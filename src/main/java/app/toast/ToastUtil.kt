/*
 * Builds long-duration toasts centered on screen, from either a string resource or plain text, and
 * shows them. Both public entry points go through makeCenteredToast, so gravity and duration are
 * set in one place.
 */
package app.toast

import android.content.Context
import android.view.Gravity
import android.widget.Toast
import toast.ToastFactory
import tv.athena.util.RuntimeInfo

object ToastUtil {
    @JvmStatic
    fun showResMessage(resId: Int) {
        makeToast(resId).show()
    }

    @JvmStatic
    fun showMessage(message: String) {
        makeCenteredToast(message).show()
    }

    fun makeToast(resId: Int): android.widget.Toast {
        // Resolves the resource id to text first; an unknown id makes getString throw before any
        // toast is made.
        return makeCenteredToast(getContext().getString(resId))
    }

    fun makeCenteredToast(text: String): Toast {
        val toast = ToastFactory.makeText(getContext(), text, android.widget.Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 0, 0)
        return toast
    }

    fun getContext(): Context {
        return RuntimeInfo.b()
    }
}
