package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Runtime permission requests of a screen: asks through a headless fragment in the activity and
 * reports the answer.
 */
class dI(private val activity: FragmentActivity?) {
    private var requestFragment: PermissionFragment? = null

    /**
     * Reports success at once when all the permissions are granted; otherwise asks for the missing
     * ones and reports success, or the ones still not granted.
     */
    fun a(callback: dIRequestPermissionCallback, vararg permissions: String) {
        val host = activity!!
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(host, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onRequestPermissionSuccess()
            return
        }
        val fragment = PermissionFragment()
        fragment.callback = callback
        host.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
        fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        requestFragment = fragment
    }

    /** Releases the requester: an answer still pending reaches no one. */
    fun a() {
        requestFragment?.callback = null
        requestFragment = null
    }

    interface dIRequestPermissionCallback {
        fun OnRequestPermissionsFailed(list: List<String>?)

        fun onRequestPermissionSuccess()
    }

    /**
     * Asks for the permissions and hands the answer to the callback, then leaves.
     */
    class PermissionFragment : Fragment() {
        var callback: dIRequestPermissionCallback? = null

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            val notGranted = permissions.filterIndexed { index, _ ->
                grantResults.getOrNull(index) != PackageManager.PERMISSION_GRANTED
            }
            val listener = callback
            callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (notGranted.isEmpty()) {
                listener?.onRequestPermissionSuccess()
            } else {
                listener?.OnRequestPermissionsFailed(notGranted)
            }
        }
    }

    private companion object {
        const val TAG = "dIPermissionRequest"
        const val REQUEST_CODE = 1001
    }
}

/**
 * The dialog that sends the user to the app's settings page to grant a denied permission.
 */
class WH(private val activity: Activity?, private val permission: String) {
    private var callback: OnConfirmCallBack? = null
    private var dialog: AlertDialog? = null

    /** Sets what runs after the settings page is opened. */
    fun a(callback: OnConfirmCallBack) {
        this.callback = callback
    }

    /** Shows the dialog. */
    fun d() {
        val host = activity!!
        dialog = AlertDialog.Builder(host)
            .setMessage("需要权限 ${permission.substringAfterLast('.')}，请前往设置开启")
            .setPositiveButton("去设置") { _, _ ->
                host.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", host.packageName, null))
                )
                callback?.confirmState()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /** Dismisses the dialog. */
    fun a() {
        dialog?.dismiss()
    }

    interface OnConfirmCallBack {
        fun confirmState()
    }
}
