/*
 * Shows short toasts on the application context, so no activity is needed; one overload takes
 * text, the other a string resource id.
 */
package unnamed

import android.widget.Toast

import androidx.annotation.StringRes

import com.pelvivel.base.app.BaseMainApp

/**
 * Short toasts on the app's context.
 */
object ToastUtil {
    fun show(message: String?) {
        Toast.makeText(BaseMainApp.context, message, Toast.LENGTH_SHORT).show()
    }

    fun show(@StringRes resId: Int) {
        Toast.makeText(BaseMainApp.context, resId, Toast.LENGTH_SHORT).show()
    }
}
