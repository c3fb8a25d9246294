package unnamed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.pelvivel.beauty.home.ui.activity.HomeActivity

/**
 * The popup that back on home opens: the exit ad when there is one, an exit that goes to the launcher,
 * and a cancel.
 */
class ExitPopupWindow(activity: HomeActivity) : PopupWindow(
    LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    private val adContainer = FrameLayout(activity)

    init {
        val content = contentView as LinearLayout
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        content.setBackgroundColor(Color.WHITE)
        content.addView(adContainer)
        val title = TextView(activity)
        title.text = "确定要退出吗？"
        content.addView(title)
        val exit = Button(activity)
        exit.text = "退出"
        exit.setOnClickListener {
            dismiss()
            activity.backDesktop()
        }
        content.addView(exit)
        val cancel = Button(activity)
        cancel.text = "取消"
        cancel.setOnClickListener { dismiss() }
        content.addView(cancel)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    /**
     * Shows the ad's view in the popup; null takes the ad out.
     */
    fun showAd(adView: View?) {
        adContainer.removeAllViews()
        if (adView != null) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            adContainer.addView(adView)
        }
    }
}
