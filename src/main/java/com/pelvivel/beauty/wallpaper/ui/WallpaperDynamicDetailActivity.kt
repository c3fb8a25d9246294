/*
 * Shows the dynamic detail layout; the two public methods take a View, the form Android uses for
 * click handlers declared in layout XML.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvivel.beauty.wallpaper.R

class WallpaperDynamicDetailActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallpaper_activity_dynamic_detail)
    }

    fun setStaticWallpaper(view: View){

    }


    fun setDynamicWallpaper(view: View) {

    }
}
