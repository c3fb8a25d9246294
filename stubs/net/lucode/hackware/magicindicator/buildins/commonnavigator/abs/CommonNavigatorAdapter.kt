// Stand-in for the unserved MagicIndicator library: supplies a CommonNavigator's titles and tells it of changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import android.content.Context

abstract class CommonNavigatorAdapter {
    private val observers = mutableListOf<() -> Unit>()

    abstract fun getCount(): Int

    /** Must be a View: the navigator lays it out. */
    abstract fun getTitleView(context: Context, index: Int): IPagerTitleView

    fun notifyDataSetChanged() {
        observers.toList().forEach { it() }
    }

    internal fun registerObserver(observer: () -> Unit) {
        observers.add(observer)
    }

    internal fun unregisterObserver(observer: () -> Unit) {
        observers.remove(observer)
    }
}
