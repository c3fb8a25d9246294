/*
 * Maps each page id string in list to a newly built fragment for a FragmentPagerAdapter.
 */
package com.pelvivel.beauty.home.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.pelvivel.beauty.wallpaper.ui.WallpaperPageFragment
import com.pelvivel.videoui.fragment.FullVideoFragment
import com.pelvivel.videoui.fragment.HomeFeedVideoFragment

/**
 * The pages of home, one for each page id of the list.
 */
class HomeActivityPagerAdapter(manager: FragmentManager, behavior: Int) : FragmentPagerAdapter(manager, behavior) {
    /**
     * Assigning a new list calls notifyDataSetChanged, so the pager reads getCount again.
     */
    var list: List<String> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = list.size

    /**
     * FragmentPagerAdapter calls getItem only when its manager holds no fragment for the position;
     * any id other than the three known ones throws IllegalArgumentException.
     */
    override fun getItem(position: Int): Fragment = when (list[position]) {
        "home_video" -> HomeFeedVideoFragment()
        "little_video" -> FullVideoFragment()
        "wallpaper" -> WallpaperPageFragment()
        else -> throw IllegalArgumentException("No page for " + list[position])
    }
}
