/*
 * Activity extension properties that look up views of the detail activity's layout by id. No view
 * is cached, so each read is a fresh findViewById over the activity's window.
 */
package kotlinx.android.synthetic.main.wallpaper_activity_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.pelvivel.beauty.wallpaper.R

// The views of wallpaper_activity_detail, by id, for the activity that shows it.

val Activity.titleLeftIv: ImageView get() = findViewById<ImageView>(R.id.titleLeftIv)

val Activity.viewPager: ViewPager2 get() = findViewById<ViewPager2>(R.id.viewPager)

val Activity.emptyDataLayout: View get() = findViewById<View>(R.id.emptyDataLayout)

val Activity.lottieView: LottieAnimationView get() = findViewById<LottieAnimationView>(R.id.lottieView)
