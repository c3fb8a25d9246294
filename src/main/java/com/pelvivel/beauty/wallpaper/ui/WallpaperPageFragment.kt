/*
 * Shows wallpaper categories as swipeable pages with a tab strip above them, and loads the
 * category list lazily through the presenter. initFetchData asks for categories, and the answer
 * arrives in onCategoriesResponse. On success it builds the pages with initV; on failure it falls
 * back to cached categories, or shows a retry layout when no cache exists. initV creates one inner
 * fragment per category and gives them to the pager adapter, then wires the tab indicator to the
 * same pager, so tab index, page index and list index all name the same category. Loading,
 * empty-state and ad callbacks are passed straight on to shared helpers.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.adlib.model.AdInfoModel
import com.pelvivel.base.fragment.LazyLoadAppFragment
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.adapter.WallpaperPageAdapter
import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.presenter.WallpaperImagePagePresenter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import unnamed.AdCallbacks
import unnamed.AdModule
import unnamed.AppComponent
import unnamed.DaggerWallpaperComponent
import unnamed.LoadingHelper
import unnamed.LoadingView
import unnamed.Logger
import unnamed.RetryClickListener
import unnamed.Stats
import unnamed.WallpaperCache
import unnamed.WallpaperContract

class WallpaperPageFragment : LazyLoadAppFragment<WallpaperImagePagePresenter>(), LoadingView,
    WallpaperContract.View {
    /**
     * Rebuilt on every initV call from the current frags list, which needs the fragment to be
     * attached to an activity.
     */
    lateinit var wallpaperPageAdapter: WallpaperPageAdapter
    private lateinit var commonNavigator: CommonNavigator
    private var mFeedNavigatorAdapter: FeedNavigatorAdapter? = null
    /**
     * Assigned from a successful response or from the cache before initV runs; initV, the tab
     * adapter and onPageSelected all read it after that point.
     */
    private lateinit var categories: List<WallpaperCategory>
    /**
     * Cleared and refilled in initV with one fragment per category, in list order.
     */
    private val frags = mutableListOf<WallpaperInnerFragment>()
    /**
     * Set to false on the first onPageSelected and never set back, so only the first selection in
     * this fragment's life goes untracked.
     */
    private var isFirstPageChanged = true

    companion object {
        /**
         * Same string that the test activity puts under the "tag" extra when it opens this page.
         */
        const val TAG = "WallpaperImagePageFragment"
    }

    override fun getLayoutId() = R.layout.wallpaper_frag_page

    override fun initFetchData() {
        // Does nothing while the presenter is null; the result comes back through
        // onCategoriesResponse.
        mPresenter?.requestCategories()
    }

    override fun setupFragmentComponent(appComponent: AppComponent) {
        // The AdModule is given this fragment, which implements the ad callback methods below.
        DaggerWallpaperComponent.builder()
            .appComponent(appComponent)
            .adModule(AdModule(this))
            .fragment(this)
            .build().inject(this)
    }

    override fun showLoading() {
        LoadingHelper.showLoading(this)
    }

    override fun hideLoading() {
        LoadingHelper.hideLoading(this)
    }

    override fun showError(message: String) {
        LoadingHelper.showError(this, message)
    }

    override fun showEmpty() {
        LoadingHelper.showEmpty(this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with onPageEnd in onStop, so the tracked time spans the visible period.
        Stats.Tracker.onPageStart(Stats.Event.PAGE.pageId())
    }

    override fun onStop() {
        super.onStop()
        Stats.Tracker.onPageEnd(Stats.Event.PAGE.pageId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun handleErrorFlow() {
        // A failed request can still build the pages from earlier cached categories, so the error
        // layout appears only when there is no cache.
        val cacheData = WallpaperCache.getInstance().categories
        if (cacheData != null) {
            categories = cacheData
            initV()
        } else {
            showErrorLayout(true)
        }
    }

    fun handleRetry() {
        // Hides the error layout before the new request, so it does not stay over the pages once a
        // later initV runs.
        showErrorLayout(false)
        initFetchData()
    }

    /**
     * Must run after categories is set and the pager has its adapter, because tab clicks index
     * into the pager using the same list.
     */
    private fun initMagicIndicator() {
        commonNavigator = CommonNavigator(context)
        commonNavigator.isSkimOver = true
        mFeedNavigatorAdapter = FeedNavigatorAdapter()
        mFeedNavigatorAdapter?.let {
            it.setOnItemClickListener(object : FeedNavigatorAdapter.OnItemClickListener {
                override fun onItemClick(view: View, index: Int) {
                    // Passing false jumps straight to the page instead of animating through the
                    // pages in between.
                    requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(index, false)
                }
            })
        }

        mFeedNavigatorAdapter?.let { it ->
            it.setData(categories)
        }

        commonNavigator.adapter = mFeedNavigatorAdapter
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = commonNavigator
        // Forwards the pager's scroll and selection events to the indicator, so the tab highlight
        // follows swipes.
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
                                                                                                ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                requireView().findViewById<MagicIndicator>(R.id.magicIndicator).onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<MagicIndicator>(R.id.magicIndicator)
                    .onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<MagicIndicator>(R.id.magicIndicator).onPageSelected(position)
                Logger.log("壁纸onPageSelected: $position, $isFirstPageChanged")
                // The first selection comes from setting up the pager, not from the user, so it is not tracked
                if (isFirstPageChanged) {
                    isFirstPageChanged = false
                    return
                }
                // The position indexes categories directly because initV built one page per
                // category in the same order; selecting page 2 records categories[2].title as the
                // label.
                val categoryName = categories[position].title
                Stats.Tracker.onEvent(
                    Stats.Action.CLICK.code(),
                    Stats.Tracker.withLabel(Stats.Event.PAGE.eventCode(), categoryName),
                    Stats.Key.PAGE.eventName()
                )
            }
        })
    }

    private fun initV() {
        showErrorLayout(false)
        // Clearing first stops a second build, from a retry or the cache fallback, from adding
        // duplicate pages.
        frags.clear()
        categories.forEach {
            frags.add(WallpaperInnerFragment.newInstance(it.titleCode, it.num))
        }

        wallpaperPageAdapter = activity?.let {
            WallpaperPageAdapter(it, frags)
        }!!
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = wallpaperPageAdapter
        // ViewPager2 rejects an offscreen limit below 1, so an empty list keeps the default;
        // otherwise every page stays alive, for example a limit of 5 for 5 categories.
        if (categories.isNotEmpty()) {
            requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = categories.size
        }

        initMagicIndicator()
    }

    /**
     * Each ad callback below hands its arguments, together with this fragment, to AdCallbacks.
     */
    override fun onAdIdInitComplete(success: Boolean) {
        AdCallbacks.onAdIdInitComplete(this, success)
    }
    override fun onAdLoadSuccess(model: AdInfoModel?) {
        AdCallbacks.onAdLoadSuccess(this, model)
    }
    override fun onAdLoadFailed(adId: String?, adSource: String?, errorMessage: String?) {
        AdCallbacks.onAdLoadFailed(this, adId, adSource, errorMessage)
    }
    override fun onAdTick(millis: Long) {
        AdCallbacks.onAdTick(this, millis)
    }
    override fun onAdClicked(model: AdInfoModel?) {
        AdCallbacks.onAdClicked(this, model)
    }
    override fun onAdVideoComplete(model: AdInfoModel?) {
        AdCallbacks.onAdVideoComplete(this, model)
    }
    override fun onAdClosed(model: AdInfoModel?) {
        AdCallbacks.onAdClosed(this, model)
    }

    private fun showErrorLayout(show: Boolean) {
        // The retry listener is attached only when the layout is shown; hiding the layout leaves
        // the last listener in place.
        requireView().findViewById<LinearLayout>(R.id.networkErrorLayout).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            requireView().findViewById<LinearLayout>(R.id.networkErrorLayout).findViewById<Button>(R.id.retryBtn).setOnClickListener(RetryClickListener(
                this))
        }
    }

    override fun onCategoriesResponse(success: Boolean, categories: List<WallpaperCategory>?, code: Int?, msg: String?) {
        super<WallpaperContract.View>.onCategoriesResponse(success, categories, code, msg)
        if (success) {
            // A successful response must carry a non-null list, because the !! throws on null.
            this.categories = categories!!
            initV()
        } else {
            handleErrorFlow()
        }
    }

    override fun onImageDataResponse(
        success: Boolean,
        response: Pagination<WallpaperImage>?,
        code: Int?,
        msg: String?
    ) {
        // Image data is not handled here; only the interface's default runs.
        super<WallpaperContract.View>.onImageDataResponse(success, response, code, msg)
    }
}
