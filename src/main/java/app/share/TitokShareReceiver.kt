/*
 * Records a ShareTitokSuccess statistics event when a broadcast with the action checked in
 * onReceive arrives; other actions and a null intent are ignored.
 */
package app.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.platform.base.report.statistics.StatisticsTracker

class TitokShareReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if ("com.aweme.opensdk.action.stay.in.dy" == intent?.action) {
            StatisticsTracker.getInstance().onEvent("ShareTitokSuccess")
        }
    }

    class TitokReceiverExtras {

    }

}
