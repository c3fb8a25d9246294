/*
 * Reports whether the active network is connected; with no active network the null-safe comparison
 * yields false.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager

import com.pelvivel.base.app.BaseMainApp

object NetUtils {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val manager = BaseMainApp.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
