/*
 * Checks the home screen under Robolectric, with one activity built, set up and read per test
 * instance. The first test reads the titles and icon resource ids of the two tabs' custom views,
 * then selects the second tab and checks the pager page and that the selected icon variants swap.
 * The second test sends back keys to open, close and reopen the exit popup, then clicks its exit
 * button and expects a launcher intent.
 */
package com.pelvivel.beauty.home

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.tabs.TabLayout
import com.pelvivel.beauty.home.ui.activity.HomeActivity
import com.pelvivel.common.ui.widget.NoScrollViewPager

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from its own freshly
     * set up activity.
     */
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private val tabs = home.findViewById<TabLayout>(R.id.tabLayout)

    /**
     * createdFromResId is the resource the drawable was loaded from, so while tab 0 is selected
     * icon(0) gives R.mipmap.home_tab_home_select.
     */
    private fun icon(index: Int): Int {
        val view = tabs.getTabAt(index)!!.customView!!.findViewById<ImageView>(R.id.tv_tab_icon)
        return shadowOf(view.drawable).createdFromResId
    }

    /**
     * Sends the key-down straight to onKeyDown; true means the activity consumed the back press.
     */
    private fun back() = home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun twoTabsFromTheStringsAndATapSwitchesPageAndIcons() {
        assertEquals(2, tabs.tabCount)
        val titles = (0..1).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_tab_name).text }
        assertEquals(listOf(home.getString(R.string.home_tab_home), home.getString(R.string.home_tab_little_video)), titles)
        assertEquals(0, tabs.selectedTabPosition)
        assertEquals(listOf(R.mipmap.home_tab_home_select, R.mipmap.home_tab_little_video), listOf(icon(0), icon(1)))
        tabs.getTabAt(1)!!.select()
        assertEquals(1, home.findViewById<NoScrollViewPager>(R.id.viewPager).currentItem)
        assertEquals(listOf(R.mipmap.home_tab_home, R.mipmap.home_tab_little_video_select), listOf(icon(0), icon(1)))
    }

    @Test
    fun backOpensTheExitPopupWhoseExitGoesToTheLauncher() {
        // A first back press is consumed and opens the exit popup.
        assertTrue(back())
        assertTrue(home.exitPopupWindow!!.isShowing)
        // A back press while the popup shows dismisses it.
        back()
        assertFalse(home.exitPopupWindow!!.isShowing)
        // A third back press shows it again, and its buttons are searched only among the direct
        // children of its content view.
        back()
        val buttons = (home.exitPopupWindow!!.contentView as ViewGroup).let { content ->
            (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<Button>()
        }
        // first throws when no button has the exact text, so a renamed button fails here.
        buttons.first { it.text == "退出" }.performClick()
        assertFalse(home.exitPopupWindow!!.isShowing)
        // nextStartedActivity takes the started intent off Robolectric's queue; exit must start
        // the home screen, an ACTION_MAIN intent with CATEGORY_HOME.
        val started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_MAIN, started.action)
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME))
    }
}
