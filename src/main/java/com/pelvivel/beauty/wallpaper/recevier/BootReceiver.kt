/*
 * Receives broadcasts and only logs, at error level, when the action is boot completed; every
 * other action is ignored.
 */
package com.pelvivel.beauty.wallpaper.recevier

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            Log.e("BootReceiver", "onReceive: 收到开机广播")
        }
    }

}
