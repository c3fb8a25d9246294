package unnamed

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.adlib.model.AdTemplateView
import com.google.android.material.tabs.TabLayout
import com.pelvivel.base.app.BaseMainApp
import com.pelvivel.beauty.home.R
import com.pelvivel.beauty.home.ui.activity.HomeActivity

/**
 * A tapped tab of home becomes the current one: its icon turns to the selected one, the other's back.
 * (The tab layout switches the pager itself.)
 */
class TabSelectedListener(private val activity: HomeActivity) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.mCurrTabIndex = tab.position
        setIcon(tab, activity.mTabSelectIcon)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) = setIcon(tab, activity.mTabUnSelectIcon)

    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    private fun setIcon(tab: TabLayout.Tab, icons: IntArray) {
        tab.customView?.findViewById<ImageView>(R.id.tv_tab_icon)?.setImageResource(icons[tab.position])
    }
}

/**
 * Back on home: the exit popup opens.
 */
class BackAdCallback(private val activity: HomeActivity) : AdHelper.Callback {
    override fun onRequested(position: String) = activity.showExitAdPop()
}

/**
 * Closing the ad in the exit popup takes it out of the popup.
 */
class AdCloseListener(private val activity: HomeActivity) : AdTemplateView.OnViewCloseListener {
    override fun onClose() {
        activity.exitPopupWindow?.showAd(null)
    }
}

/**
 * The work home leaves until it is shown: asking early for the exit ad, so that the popup has it.
 */
class DelayInitRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() = activity.requestQuitAd()
}

/**
 * Hears the result of the update check.
 */
class VersionCheckCallback {
    fun onChecked(hasUpdate: Boolean) = Logger.d("VersionCheck", "has update: $hasUpdate")
}

/**
 * The update check: a plain stand-in for the update service, which is not rebuilt here. It logs the check
 * and answers that there is no update.
 */
class VersionManager private constructor() {
    fun checkVersion(activity: Activity, showToast: Boolean, callback: VersionCheckCallback) {
        Logger.d("VersionManager", "checkVersion from ${activity.javaClass.simpleName}, toast $showToast")
        callback.onChecked(false)
    }

    companion object {
        private val instance = VersionManager()

        fun getInstance() = instance
    }
}

object StatusBarHelper {
    /**
     * Lets the screen's content reach under the status bar.
     */
    fun setTranslucent(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun setColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}

object ResourceUtils {
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(BaseMainApp.context, id)
}
