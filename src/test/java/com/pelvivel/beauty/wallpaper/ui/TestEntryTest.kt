/*
 * Checks the test entry screen, the fragment container and the boot receiver under Robolectric.
 * WallpaperTestActivity's buttons are clicked and each started intent is read back from the shadow
 * activity. FragmentContainerActivity is built with a tag extra and must show the fragment that
 * tag names, pass its other extras on as the fragment's arguments, keep the restored fragment when
 * recreated, and finish when the tag is missing or unknown. BootReceiver is checked both in the
 * manifest and by what it logs.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.content.Intent
import android.util.Log
import android.view.View

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.TestApi
import com.pelvivel.beauty.wallpaper.recevier.BootReceiver
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity
import com.pelvivel.beauty.wallpaper.ui.video.home.WallpaperVideoHomeFragment

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TestEntryTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume with the extras the lambda adds
     * to the intent.
     */
    private fun container(extras: Intent.() -> Unit): FragmentContainerActivity {
        val intent = Intent(app, FragmentContainerActivity::class.java).apply(extras)
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
    }

    @Test
    fun eachButtonOfTheTestScreenStartsItsScreen() {
        val activity = Robolectric.buildActivity(WallpaperTestActivity::class.java).setup().get()
        val expected = mapOf(
            R.id.detailBtn to (WallpaperDetailActivity::class.java to null),
            R.id.imageHomeBtn to (FragmentContainerActivity::class.java to "WallpaperImagePageFragment"),
            R.id.videoHomeBtn to (FragmentContainerActivity::class.java to "VideoHomeFragment")
        )
        // nextStartedActivity removes the intent it returns, so each click is checked against its
        // own started intent, in the map's order.
        expected.forEach { (button, screen) ->
            activity.findViewById<View>(button).performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.first.name, started.component!!.className)
            // The detail button is expected to start its activity with no tag extra, so
            // getStringExtra gives null there.
            assertEquals(screen.second, started.getStringExtra("tag"))
            assertNull(started.getSerializableExtra("list"))
        }
    }

    @Test
    fun theContainerShowsTheFragmentOfItsTagWithTheExtras() {
        TestApi.start()
        val tags = mapOf(
            "VideoHomeFragment" to WallpaperVideoHomeFragment::class.java,
            "WallpaperImageDetailFragment" to WallpaperDetailFragment::class.java,
            "WallpaperImagePageFragment" to WallpaperPageFragment::class.java
        )
        tags.forEach { (tag, fragment) ->
            val activity = container { putExtra("tag", tag).putExtra("from", "test") }
            val shown = activity.supportFragmentManager.findFragmentById(R.id.contentLayout)!!
            assertEquals(fragment, shown.javaClass)
            // The extra from set on the intent must reach the fragment's arguments unchanged.
            assertEquals("test", shown.requireArguments().getString("from"))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun aRecreatedContainerKeepsTheFragmentThatItsStateRestores() {
        val intent = Intent(app, FragmentContainerActivity::class.java).putExtra("tag", "VideoHomeFragment")
        val controller = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup()
        val shown = { controller.get().supportFragmentManager.findFragmentById(R.id.contentLayout)!! }
        // The marker is written into the shown fragment's own arguments, not the intent; it
        // survives recreate() only if the container keeps the fragment restored from saved state
        // instead of adding a new one from the intent.
        shown().requireArguments().putString("state", "kept")
        controller.recreate()
        assertEquals("kept", shown().requireArguments().getString("state"))
        assertFalse(controller.get().isFinishing)
    }

    @Test
    fun theContainerFinishesWithoutATagOrWithAnUnknownOne() {
        // An intent with no extras and one whose tag matches no fragment must both leave the
        // activity finishing right after setup.
        assertTrue(container {}.isFinishing)
        assertTrue(container { putExtra("tag", "Nothing") }.isFinishing)
    }

    @Test
    fun theDynamicDetailShowsItsButtons() {
        val activity = Robolectric.buildActivity(WallpaperDynamicDetailActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.staticBtn).performClick()
        activity.findViewById<View>(R.id.dynamicBtn).performClick()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theBootReceiverIsRegisteredAndLogsOnlyTheBoot() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // Asks the package manager which receivers the manifest registers for BOOT_COMPLETED;
        // exactly BootReceiver is expected.
        val receivers = app.packageManager.queryBroadcastReceivers(boot, 0).map { it.activityInfo.name }
        assertEquals(listOf(BootReceiver::class.java.name), receivers)
        BootReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        // An empty log for the tag shows the screen-on broadcast was ignored; the boot broadcast
        // must then add exactly one entry, at error level.
        assertTrue(ShadowLog.getLogsForTag("BootReceiver").isEmpty())
        BootReceiver().onReceive(app, boot)
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("BootReceiver").single().type)
    }
}
