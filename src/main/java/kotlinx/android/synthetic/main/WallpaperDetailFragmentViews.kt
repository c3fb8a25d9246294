package kotlinx.android.synthetic.main.wallpaper_fragment_detail

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.pelvivel.beauty.wallpaper.R

// The views of wallpaper_fragment_detail, by id, for the fragment that shows it.

val Fragment.viewPager: ViewPager2 get() = requireView().findViewById<ViewPager2>(R.id.viewPager)

val Fragment.emptyDataLayout: View get() = requireView().findViewById<View>(R.id.emptyDataLayout)

val Fragment.lottieView: LottieAnimationView get() = requireView().findViewById<LottieAnimationView>(R.id.lottieView)
