/*
 * Receives the callback from a share chooser. It passes the chosen app's package name and the
 * "templateId" extra to TeamFlutterManager's default handler. Both the template id and the chosen
 * component must be present. If either is missing, it logs a warning and returns without sharing.
 */
package com.ai.fly.flutter.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import i.a.a.flutter.TeamFlutterManager

class SharePendingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        intent!!.let { it ->
            val selected: ComponentName? = it.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)

            val name = it.getStringExtra("templateId")
            if (name == null) {
                Log.w("SharePendingReceiver", "template id name is null")
                return
            }

            if (selected == null) {
                Log.w("SharePendingReceiver", "Component is null")
                return
            }

            val defaultHandler = TeamFlutterManager.defaultHandler
            val packageName = selected.packageName
            defaultHandler.shareToApp(name, packageName)
        }
    }
}
