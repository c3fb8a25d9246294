/*
 * Shows one category's wallpaper images in a two-column staggered grid, with pull-to-refresh and
 * paged load-more. initView reads the category id and page size from the arguments, builds the
 * adapter and registers the refresh, load-more and child-click listeners. refreshData resets the
 * shared Pagination and asks the presenter for the first page. loadMore sends the same object to
 * ask for the next page. onImageDataResponse stops the refresh spinner and either merges the page
 * through updateData or shows a toast and the error layout, and ad callbacks are handed to
 * AdCallbacks.
 */
package com.pelvivel.beauty.wallpaper.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.adlib.model.AdInfoModel
import com.pelvivel.base.R
import com.pelvivel.base.fragment.LazyLoadAppFragment
import com.pelvivel.beauty.wallpaper.adapter.MultiPaperAdapter
import com.pelvivel.beauty.wallpaper.entity.MultiPaperEntity
import com.pelvivel.beauty.wallpaper.entity.Pagination
import com.pelvivel.beauty.wallpaper.entity.WallpaperCategory
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.presenter.WallpaperImagePagePresenter
import com.pelvivel.beauty.wallpaper.widgets.FixedStaggeredGridLayoutManager
import kotlinx.android.synthetic.main.wallpaper_frag_inner_list.*
import unnamed.AdCallbacks
import unnamed.AdContract
import unnamed.AdModule
import unnamed.AppComponent
import unnamed.EmptyRetryListener
import unnamed.ErrorRetryListener
import unnamed.FragmentComponent
import unnamed.ItemChildClickListener
import unnamed.LoadMoreListener
import unnamed.LoadingHelper
import unnamed.Logger
import unnamed.RefreshListener
import unnamed.ToastUtil
import unnamed.WallpaperContract

class WallpaperInnerFragment : LazyLoadAppFragment<WallpaperImagePagePresenter>(), WallpaperContract.View, AdContract.View {

    lateinit var multiPaperAdapter: MultiPaperAdapter
    /**
     * Holds the paging state that each presenter request receives and each response returns. It is
     * created in initView, so refreshData and loadMore must not run before onViewCreated.
     */
    lateinit var pagination: Pagination<WallpaperImage>
    /**
     * Stays empty until initView reads "cId". A missing or null argument also leaves it as "".
     */
    var categoryId: String = ""

    companion object {

        /**
         * The "cId" and "page_size" keys must match the keys initView reads back.
         */
        fun newInstance(cId: String?, pageSize: Int): WallpaperInnerFragment {
            val args = Bundle()
            args.putString("cId", cId)
            args.putInt("page_size", pageSize)
            val fragment = WallpaperInnerFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun setupFragmentComponent(appComponent: AppComponent) {
        FragmentComponent.builder()
            .appComponent(appComponent)
            .adModule(AdModule(this))
            .fragment(this)
            .build()
            .inject(this)
    }

    override fun getLayoutId(): Int {
        return com.pelvivel.beauty.wallpaper.R.layout.wallpaper_frag_inner_list
    }

    override fun initFetchData() {
        refreshData()
    }

    private fun initView() {
        arguments?.let { categoryId = it.getString("cId", "") ?: "" }
        // The value 20 applies only when arguments is null. If a bundle exists without
        // "page_size", getInt returns 0, which becomes the page size.
        pagination = Pagination<WallpaperImage>(arguments?.getInt("page_size") ?: 20)
        refreshLayout.setColorSchemeColors(resources.getColor(R.color.colorAppTheme))
        refreshLayout.setOnRefreshListener(RefreshListener(this))
        multiPaperAdapter = MultiPaperAdapter()

        val staggeredGridLayoutManager =
                FixedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the layout manager does not shuffle items between the two columns
        // after scrolling.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)

        recyclerView.layoutManager = staggeredGridLayoutManager
        recyclerView.adapter = multiPaperAdapter
        recyclerView.setHasFixedSize(true)

        multiPaperAdapter.setOnItemChildClickListener(ItemChildClickListener(this))

        multiPaperAdapter.apply {
            loadMoreModule.setOnLoadMoreListener(LoadMoreListener(this@WallpaperInnerFragment))
            // Load-more fires when the list is scrolled to its end, but not when the first page is
            // too short to fill the screen.
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        }
    }


    fun loadMore() {
        Logger.log("loadMore")
        // When the last response reported no further pages, no request is sent and load-more is
        // ended instead.
        if (pagination.hasMore())
            mPresenter?.requestData(categoryId, pagination)
        else {
            Logger.log("no more data")
            multiPaperAdapter.loadMoreModule.loadMoreEnd(true)
        }
    }

    /**
     * Re-binds every item so data changed while the fragment was paused is redrawn.
     */
    private fun refreshContent() {
        Logger.log("try to refresh like count")
        multiPaperAdapter.notifyDataSetChanged()
    }


    fun refreshData() {
        Logger.log("refreshData")
        // Load-more is switched off during a refresh so that reaching the list's end cannot
        // request a next page while the pagination has just been reset to the first page.
        refreshLayout.isRefreshing = true
        multiPaperAdapter.loadMoreModule.isEnableLoadMore = false
        pagination.reset()
        mPresenter?.requestData(categoryId, pagination)
    }

    private fun updateData(pagination: Pagination<WallpaperImage>?) {

        // Turns back on the load-more that refreshData switched off.
        multiPaperAdapter.loadMoreModule.isEnableLoadMore = true

        // If pagination is null, nothing beyond re-enabling load-more happens.
        pagination?.let { data ->
            if (data.isFirstPage()) {
                pagination.data?.let { if (it.isEmpty()) showEmptyLayout(true) else showEmptyLayout(false) }
                multiPaperAdapter.setList(MultiPaperEntity.convertToPaper(pagination.data))
            } else {
                multiPaperAdapter.addData(MultiPaperEntity.convertToPaper(pagination.data))
                multiPaperAdapter.loadMoreModule.loadMoreComplete()
            }

            // hasMore on the returned pagination decides whether the footer shows the end state or
            // waits for the next scroll.
            if (!pagination.hasMore()) {
                Logger.log("没有更多了")
                multiPaperAdapter.loadMoreModule.loadMoreEnd(true)
            } else multiPaperAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    // for retry
    fun handleRetry() {
        // Both overlays are hidden before reloading, so a stale empty or error view does not cover
        // the new first page.
        showEmptyLayout(false)
        showErrorLayout(false)
        refreshData()
    }

    fun showEmptyLayout(show: Boolean) {
        // Each call replaces the container's retry listener, so whichever of showEmptyLayout or
        // showErrorLayout ran last decides the active listener.
        containerLayout.setOnRetryListener(EmptyRetryListener(this))
        containerLayout.showEmpty(show)
    }

    private fun updateError() {
        showErrorLayout(true)
    }

    fun showErrorLayout(show: Boolean) {
        containerLayout.setOnRetryListener(ErrorRetryListener(this))
        containerLayout.showError(show)
    }

    override fun showNoData() {
        LoadingHelper.showNoData(this)
    }

    override fun onCategoriesResponse(success: Boolean, categories: MutableList<WallpaperCategory>?, code: Int?, msg: String?) {
        super<WallpaperContract.View>.onCategoriesResponse(success, categories, code, msg)
    }

    override fun onImageDataResponse(success: Boolean, pagination: Pagination<WallpaperImage>?, code: Int?, msg: String?) {
        refreshLayout.isRefreshing = false
        // On failure, load-more is re-enabled and completed so the footer can retry. A blank msg
        // falls back to a fixed text, and the error layout is shown whether the failed request was
        // the first page or a later one.
        if (success) {
            updateData(pagination)
        } else {
            multiPaperAdapter.loadMoreModule.isEnableLoadMore = true
            multiPaperAdapter.loadMoreModule.loadMoreComplete()
            ToastUtil.show(if (TextUtils.isEmpty(msg)) "网络异常，请稍后重试" else msg)
            updateError()
        }
    }

    override fun showMessage(message: String) {
        LoadingHelper.showMessage(this, message)
    }

    override fun showLoading() {
        LoadingHelper.showLoading(this)
    }

    override fun hideLoading() {
        LoadingHelper.hideLoading(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, so the adapter is redrawn even when
        // nothing has changed.
        refreshContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onAdIdInitComplete(success: Boolean) {
        AdCallbacks.onAdIdInitComplete(this, success)
    }

    override fun onAdLoadSuccess(model: AdInfoModel?) {
        AdCallbacks.onAdLoadSuccess(this, model)
    }

    override fun onAdLoadFailed(adId: String?, errorCode: String?, errorMsg: String?) {
        AdCallbacks.onAdLoadFailed(this, adId, errorCode, errorMsg)
    }

    override fun onAdClicked(model: AdInfoModel?) {
        AdCallbacks.onAdClicked(this, model)
    }

    override fun onAdTick(time: Long) {
        AdCallbacks.onAdTick(this, time)
    }

    override fun onAdVideoComplete(model: AdInfoModel?) {
        AdCallbacks.onAdVideoComplete(this, model)
    }

    override fun onAdClosed(model: AdInfoModel?) {
        AdCallbacks.onAdClosed(this, model)
    }
}
