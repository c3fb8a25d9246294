package com.pelvivel.beauty.wallpaper.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

/**
 * The share dialog: one button for each share type (微信 1, 朋友圈 2, QQ 5, 更多 0); a tap closes the
 * dialog and hands the type to the listener.
 */
class ShareDialog : DialogFragment() {
    private var listener: ((Int) -> Unit)? = null

    fun setOnShareClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(requireContext())
        listOf("微信" to 1, "朋友圈" to 2, "QQ" to 5, "更多" to 0).forEach { (label, shareType) ->
            val button = Button(requireContext())
            button.text = label
            button.setOnClickListener {
                dismiss()
                listener?.invoke(shareType)
            }
            row.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        return row
    }

    companion object {
        private val instance = ShareDialog()

        /** The one share dialog. */
        fun b(): ShareDialog = instance
    }
}
