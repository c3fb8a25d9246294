package com.pelvivel.beauty.wallpaper.ui.video.home

import androidx.fragment.app.Fragment

/**
 * The video wallpaper home; the app holds none of its content yet.
 */
class WallpaperVideoHomeFragment : Fragment()
