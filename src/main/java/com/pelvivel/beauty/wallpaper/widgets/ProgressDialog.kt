package com.pelvivel.beauty.wallpaper.widgets

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * The progress dialog of loading and downloads; one at a time in a fragment manager.
 */
class ProgressDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext()).setView(ProgressBar(requireContext())).create()
    }

    companion object {
        private const val TAG = "ProgressDialog"

        /**
         * Shows the progress dialog, unless it is showing already.
         */
        fun a(manager: FragmentManager) {
            if (manager.findFragmentByTag(TAG) == null && !manager.isStateSaved) {
                ProgressDialog().show(manager, TAG)
            }
        }

        fun dismiss(manager: FragmentManager) {
            (manager.findFragmentByTag(TAG) as? ProgressDialog)?.dismissAllowingStateLoss()
        }
    }
}
