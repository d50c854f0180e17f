/*
 * Forwards each click to the callback lambda, which must be set first.
 */
package u.a.k.view

import android.view.View

class ClickListener : View.OnClickListener {
    lateinit var callback: (view: View) -> Unit

    override fun onClick(v: View) {
        callback.invoke(v)
    }

}
