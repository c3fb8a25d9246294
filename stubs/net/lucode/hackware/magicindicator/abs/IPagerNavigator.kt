// Stand-in for the unserved MagicIndicator library: what a MagicIndicator forwards pager events to.
package net.lucode.hackware.magicindicator.abs

interface IPagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    fun onAttachToMagicIndicator()
}
