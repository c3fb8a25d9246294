// Stand-in for the unserved MagicIndicator library: a scrolling row of the adapter's titles that follows the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

// Takes Context? because the app passes Fragment.getContext() (nullable) straight in.
class CommonNavigator(context: Context?) : FrameLayout(requireNotNull(context)), IPagerNavigator {
    /**
     * Stored but never read in this stub, whereas in the library it decides whether titles that a
     * scroll passes over are notified as it passes them.
     */
    var isSkimOver: Boolean = false

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            if (field === value) return
            field?.unregisterObserver(onDataChanged)
            field = value
            value?.registerObserver(onDataChanged)
            rebuild()
        }

    private val onDataChanged: () -> Unit = { rebuild() }
    private val scrollView = HorizontalScrollView(this.context)
    private val titleRow = LinearLayout(this.context)
    private val titles = mutableListOf<IPagerTitleView>()
    private var selectedIndex = 0

    init {
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.addView(titleRow, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
        addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    fun getPagerTitleView(index: Int): IPagerTitleView? = titles.getOrNull(index)

    fun getSelectedIndex(): Int = selectedIndex

    override fun onAttachToMagicIndicator() = rebuild()

    /**
     * This stub does nothing with scroll progress, whereas the library's CommonNavigator uses it
     * to move its titles, indicator and scroll position along with the pager.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        selectedIndex = position
        updateSelection()
        val view = titles.getOrNull(position) as? View ?: return
        // Centres the title once laid out.
        scrollView.post { scrollView.smoothScrollTo(view.left - (scrollView.width - view.width) / 2, 0) }
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

    private fun rebuild() {
        titleRow.removeAllViews()
        titles.clear()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            val title = adapter.getTitleView(context, i)
            val view = title as? View ?: error("Title view $i is not a View")
            titleRow.addView(view, LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT))
            titles.add(title)
        }
        if (selectedIndex !in titles.indices) selectedIndex = 0
        updateSelection()
    }

    private fun updateSelection() {
        titles.forEachIndexed { i, title ->
            if (i == selectedIndex) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
    }
}
