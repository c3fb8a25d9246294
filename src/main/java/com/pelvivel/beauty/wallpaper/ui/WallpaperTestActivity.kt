/*
 * Offers test entry points that open wallpaper screens. One handler opens the detail activity
 * directly, and the other two open FragmentContainerActivity with a "tag" string extra that names
 * a fragment. Each handler takes a View, which is the signature that layout onClick attributes
 * require.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity

class WallpaperTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallpaper_activity_test)

    }


    fun clickDetail(view: View) {
        // 跳转到详情页面
        val bundle = Bundle()
        // The bundle is left empty, so the detail screen starts with no extras.
        val intent = Intent(this, WallpaperDetailActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun clickImageHome(view: View?) {
        // 跳转到页面
        val bundle = Bundle()
        bundle.apply {
            // Same value as WallpaperPageFragment.TAG.
            putString("tag", "WallpaperImagePageFragment")
        }

        val intent = Intent(this, FragmentContainerActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun clickVideoHome(view: View?) {
        // 跳转到页面
        val bundle = Bundle()
        bundle.apply {
            // Names a fragment with the same "tag" key as clickImageHome.
            putString("tag", "VideoHomeFragment")
        }

        val intent = Intent(this, FragmentContainerActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }
}
