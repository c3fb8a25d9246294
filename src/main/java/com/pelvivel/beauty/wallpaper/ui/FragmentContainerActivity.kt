/*
 * Hosts one fragment chosen by the "tag" extra of the launching intent. onCreate reads and clears
 * that extra, then, only on a fresh start, replaceFragment maps it to a new fragment, passes the
 * intent extras as its arguments and puts it in contentLayout. An empty or unknown tag finishes
 * the activity.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.ui.video.home.WallpaperVideoHomeFragment

class FragmentContainerActivity : AppCompatActivity() {

    private fun getFragmentByTag(tag: String?): Fragment? {
        // Each call builds a new instance, and a tag not listed here returns null.
        return when (tag) {
            "WallpaperImagePageFragment" -> WallpaperPageFragment()
            "VideoHomeFragment" -> WallpaperVideoHomeFragment()
            "WallpaperImageDetailFragment" -> WallpaperDetailFragment()
            else -> null
        }
    }

    private fun replaceFragment(tag: String?) {
        if (TextUtils.isEmpty(tag)) {
            finish()
            return
        }
        val fragment = getFragmentByTag(tag)
        if (fragment != null) {
            fragment.arguments = intent.extras
            val manager = supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.contentLayout, fragment)
            ft.commit()
        } else {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallpaper_activity_fragment_container)

        // If the intent has no extras, tag is null and the activity finishes. A recreated activity
        // keeps the fragment that its saved state restores.
        val tag = intent?.extras?.getString("tag")
        // The extra is cleared before replaceFragment runs, so the extras given to the fragment as
        // arguments hold a null tag.
        intent?.putExtra("tag", null as String?)
        Log.d("ContainerActivity", "onCreate: $tag")
        if (savedInstanceState == null) replaceFragment(tag)
    }

}
