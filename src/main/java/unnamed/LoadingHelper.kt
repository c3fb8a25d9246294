/*
 * Shared bodies for loading views, which take the view as Any. Loading is shown and hidden through
 * a fragment manager found from the view's type. Messages and errors become short toasts, and
 * empty and no-data states are only logged under the view's class name.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.pelvivel.beauty.wallpaper.widgets.ProgressDialog

/**
 * Default bodies of the loading views: a progress dialog for loading, a toast for messages.
 */
object LoadingHelper {
    /**
     * An activity gives its support manager, and a fragment gives its child manager only while it
     * is added. Any other view type, or a detached fragment, gives null, and the loading calls
     * then do nothing.
     */
    private fun fragmentManager(view: Any): FragmentManager? = when (view) {
        is FragmentActivity -> view.supportFragmentManager
        is Fragment -> if (view.isAdded) view.childFragmentManager else null
        else -> null
    }

    fun showLoading(view: Any) {
        fragmentManager(view)?.let { ProgressDialog.a(it) }
    }

    fun hideLoading(view: Any) {
        fragmentManager(view)?.let { ProgressDialog.dismiss(it) }
    }

    fun showMessage(view: Any, message: String) {
        ToastUtil.show(message)
    }

    fun showError(view: Any, message: String) {
        ToastUtil.show(message)
    }

    fun showEmpty(view: Any) {
        Logger.d(view.javaClass.simpleName, "empty")
    }

    fun showNoData(view: Any) {
        Logger.d(view.javaClass.simpleName, "no data")
    }
}
