/*
 * Holds three list widgets: an image view that derives its height from its width, a staggered grid
 * manager that prints rather than throws an IndexOutOfBoundsException during layout, and a
 * full-size overlay that shows an empty or network-error message with a retry button, or hides
 * itself.
 */
package com.pelvivel.beauty.wallpaper.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.pelvivel.beauty.wallpaper.R

/**
 * An image view whose height is its width times the given ratio.
 */
class RatioImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * 0 means no ratio, so onMeasure keeps the size that super measured.
     */
    private var ratio = 0f

    fun setCustomRatio(ratio: Float) {
        // Only a changed ratio triggers requestLayout, so binding the same ratio again costs no
        // layout pass.
        if (this.ratio != ratio) {
            this.ratio = ratio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0) {
            // For example, a measured width of 300 and a ratio of 1.5 give a height of 450; toInt
            // drops any fractional part.
            setMeasuredDimension(measuredWidth, (measuredWidth * ratio).toInt())
        }
    }
}

/**
 * A staggered grid that survives the inconsistency RecyclerView reports when its data changes during a
 * layout, instead of crashing.
 */
class FixedStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    StaggeredGridLayoutManager(spanCount, orientation) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // The exception is printed and dropped, so this layout pass ends early instead of
            // crashing the app.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}

/**
 * The state over a list: an empty or an error message with a retry button, or nothing.
 */
class StatusLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    private val messageView = TextView(context)
    private val retryButton = Button(context)
    private var retryListener: OnRetryListener? = null

    fun interface OnRetryListener {
        fun onRetry()
    }

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        content.addView(messageView)
        retryButton.setText(R.string.wallpaper_retry)
        // The tap reads retryListener when it happens, so a listener set after init is still used.
        retryButton.setOnClickListener { retryListener?.onRetry() }
        content.addView(retryButton)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRetryListener(listener: OnRetryListener) {
        retryListener = listener
    }

    fun showEmpty(show: Boolean) = showState(show, R.string.wallpaper_empty)

    fun showError(show: Boolean) = showState(show, R.string.wallpaper_network_error)

    private fun showState(show: Boolean, message: Int) {
        if (show) {
            // The text is set only when showing; hiding leaves the last message in place.
            messageView.setText(message)
        }
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space and receives no
        // touches.
        visibility = if (show) VISIBLE else GONE
    }
}
