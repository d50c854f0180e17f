package com.bi.musicstore.music.ui

import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.toast.ToastUtil
import com.bi.musicstore.music.ui.widget.MSProgressDialog
import music.store.res.R

/** Base of the store's fragments: host lookup, the network check and a loading dialog. */
open class MSBaseFragment : Fragment() {
    private var loadingDialog: MSProgressDialog? = null

    fun getHostActivity(): FragmentActivity? = activity

    /** True while a network is connected; otherwise toasts that it is not and returns false. */
    fun checkNetToast(): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (manager?.activeNetworkInfo?.isConnected == true) {
            return true
        }
        ToastUtil.showResMessage(R.string.ms_network_unavailable)
        return false
    }

    fun showLoadingDialog() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val dialog = loadingDialog ?: MSProgressDialog(activity).also { loadingDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun hideLoadingDialog() {
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
    }
}
