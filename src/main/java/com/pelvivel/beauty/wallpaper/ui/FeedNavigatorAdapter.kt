/*
 * Builds one SimplePagerTitleView for each WallpaperCategory for a MagicIndicator CommonNavigator.
 * setData replaces the list and asks the navigator to rebuild. Each title shows its category's
 * title, gray when unselected and the app theme color when selected, and a tap reports the title
 * view and its index to the listener.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * The title strip of the wallpaper categories: one title a category; a tapped title is reported.
 */
class FeedNavigatorAdapter : CommonNavigatorAdapter() {
    private var categories: List<WallpaperCategory> = emptyList()
    /**
     * Nullable: taps made before setOnItemClickListener are ignored.
     */
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, index: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(categories: List<WallpaperCategory>) {
        this.categories = categories
        notifyDataSetChanged()
    }

    override fun getCount() = categories.size

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val titleView = SimplePagerTitleView(context)
        titleView.text = categories[index].title
        titleView.normalColor = Color.GRAY
        titleView.selectedColor = ContextCompat.getColor(context, R.color.colorAppTheme)
        // The lambda captures index for each view, so the listener gets the position this title
        // was built for.
        titleView.setOnClickListener { listener?.onItemClick(it, index) }
        return titleView
    }
}
