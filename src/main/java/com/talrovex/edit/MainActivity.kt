/*
 * Trampoline screen that sets its layout, starts the "media_pick" business activity through
 * FlutterBizLauncher, then finishes itself.
 */
package com.talrovex.edit

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.component.ComponentService
import app.component.FlutterBizLauncher
import com.vstyle.voo.R

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // When getService returns null nothing is launched, yet finish() still runs, so the screen
        // closes anyway.
        ComponentService.getService(FlutterBizLauncher::class.java)
            ?.startBizActivity(this, "media_pick")
        finish()
    }
}
