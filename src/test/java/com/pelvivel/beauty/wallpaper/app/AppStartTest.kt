/*
 * Checks the app's wiring under Robolectric with TestApp as the application. The first test
 * compares the set of launcher activities and resolves each ARouter path, checking the class built
 * or started and that extras reach fragment arguments. The second sends an ad request for the
 * "quit" position and waits on the main looper until the presenter reports a failure, then
 * compares its three values.
 */
package com.pelvivel.beauty.wallpaper.app

import android.content.Intent
import androidx.fragment.app.Fragment

import com.adlib.model.AdInfoModel
import com.adlib.model.AdRequestParams
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter
import com.pelvivel.beauty.home.ui.activity.HomeActivity
import com.pelvivel.beauty.wallpaper.TestApi
import com.pelvivel.beauty.wallpaper.ui.WallpaperDetailFragment
import com.pelvivel.beauty.wallpaper.ui.WallpaperTestActivity
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity
import com.pelvivel.videoui.fragment.FullVideoFragment
import com.pelvivel.videoui.fragment.HomeFeedVideoFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import unnamed.AdContract

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun testAppStartsTheLauncherScreensAndTheRoutes() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is TestApp)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Collected into a set of class names, so the check ignores order and needs exactly these
        // two launcher activities.
        val screens = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }.toSet()
        assertEquals(setOf(HomeActivity::class.java.name, WallpaperTestActivity::class.java.name), screens)
        // A started caller activity is needed so that activity routes have a context whose started
        // intents Robolectric records.
        val caller = Robolectric.buildActivity(WallpaperTestActivity::class.java).setup().get()
        val fragments = mapOf(
            "/wallpaper/fragment/image" to WallpaperDetailFragment::class.java,
            "/VideoUi/fragment/feedvideofull" to HomeFeedVideoFragment::class.java,
            "/VideoUi/fragment/videofull" to FullVideoFragment::class.java
        )
        fragments.forEach { (path, screen) ->
            val fragment = ARouter.getInstance().build(path).withString("k", "v").navigation() as Fragment
            // The path is the assertion message, so a failure names the route.
            assertEquals(path, screen, fragment.javaClass)
            assertEquals(path, "v", fragment.requireArguments().getString("k"))
        }
        val activities = mapOf(
            "/wallpaper/detail" to WallpaperDetailActivity::class.java,
            "/home/home_activity" to HomeActivity::class.java
        )
        activities.forEach { (path, screen) ->
            ARouter.getInstance().build(path).navigation(caller)
            // Each navigation is read off the queue at once; when a route starts nothing the
            // component is null and the comparison fails.
            assertEquals(path, screen.name, shadowOf(caller).nextStartedActivity.component?.className)
        }
    }

    @Test
    fun anAdRequestAnswersNoAd() {
        // Stays null until onAdLoadFailed runs, which is what the wait below polls for.
        var failed: List<String?>? = null
        val view = object : AdContract.View {
            override fun onAdIdInitComplete(success: Boolean) {}
            override fun onAdLoadSuccess(model: AdInfoModel?) {}
            override fun onAdLoadFailed(adId: String?, adSource: String?, errorMessage: String?) {
                failed = listOf(adId, adSource, errorMessage)
            }
            override fun onAdTick(millis: Long) {}
            override fun onAdClicked(model: AdInfoModel?) {}
            override fun onAdVideoComplete(model: AdInfoModel?) {}
            override fun onAdClosed(model: AdInfoModel?) {}
        }
        AdPresenter(view).showAd(AdRequestParams.Builder().setAdPosition("quit").build())
        // waitUntil idles the main looper in 20 ms steps for up to 10 seconds, so the failure must
        // arrive on the main thread.
        TestApi.waitUntil { failed != null }
        // The values are, in order, the ad id, which echoes the requested position, the ad source
        // and the error message.
        assertEquals(listOf("quit", "-1", "no ad"), failed)
    }
}
