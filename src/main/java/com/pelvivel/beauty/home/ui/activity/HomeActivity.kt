/*
 * Runs the home screen: a view pager of pages under a custom tab bar, plus an exit flow that shows
 * a "quit" ad inside a popup on back press. initData builds the pager first and then the tabs,
 * because the tabs are bound to that pager. It then creates the permission helper, which the
 * version check reads, and schedules deferred startup work. On back press, AdHelper is asked for
 * the "quit" ad. showExitAdPop creates the popup on demand and either uses an ad view cached by
 * onAdLoadSuccess or requests a new one through the injected presenter. onAdLoadSuccess puts a
 * loaded quit ad into an existing popup, or caches it until the popup appears.
 */
package com.pelvivel.beauty.home.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import com.adlib.model.AdInfoModel
import com.adlib.model.AdRequestParams
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelvivel.base.activity.AppBaseActivity
import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter
import com.pelvivel.beauty.home.R
import com.pelvivel.beauty.home.presenter.HomeActivityPresenter
import com.pelvivel.beauty.home.ui.adapter.HomeActivityPagerAdapter
import com.pelvivel.common.ui.widget.NoScrollViewPager
import com.google.android.material.tabs.TabLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import javax.inject.Inject
import kotlin.jvm.JvmField
import unnamed.AdCallbacks
import unnamed.AdContract
import unnamed.AdCloseListener
import unnamed.AdHelper
import unnamed.AdInfoChecker
import unnamed.AdModule
import unnamed.AppComponent
import unnamed.BackAdCallback
import unnamed.DelayInitRunnable
import unnamed.ExitPopupWindow
import unnamed.HomeComponent
import unnamed.LoadingHelper
import unnamed.LoadingView
import unnamed.Logger
import unnamed.NetUtils
import unnamed.ResourceUtils
import unnamed.StatusBarHelper
import unnamed.TabSelectedListener
import unnamed.VersionCheckCallback
import unnamed.VersionManager

/**
 * @Deacription Main Activity
 * 负责Home Fragment和 Little Video Fragment切换
 */
@Route(path = "/home/home_activity")
class HomeActivity : AppBaseActivity<HomeActivityPresenter>(), LoadingView, AdContract.View {

    /**
     * home Tab name
     */
    private val mTabTitle = intArrayOf(
        R.string.home_tab_home,
        R.string.home_tab_little_video
    )

    /**
     * Filled in by setupActivityComponent through the HomeComponent injector; until then it is
     * null and requestQuitAd's showAd call is skipped.
     */
    @Inject
    @JvmField
    var adPresenter: AdPresenter? = null

    /**
     * home Tab UnSelect Icon
     */
    val mTabUnSelectIcon = intArrayOf(
        R.mipmap.home_tab_home,
        R.mipmap.home_tab_little_video
    )

    /**
     * home Tab Select Icon
     */
    val mTabSelectIcon = intArrayOf(
        R.mipmap.home_tab_home_select,
        R.mipmap.home_tab_little_video_select
    )

    private var mRxPermissions: RxPermissions? = null
    /**
     * Created on demand in showExitAdPop; when it is showing, a back press only dismisses it.
     */
    var exitPopupWindow: ExitPopupWindow? = null
    /**
     * Holds a quit ad view that loaded while no popup existed; showExitAdPop shows it once and
     * then clears it to null.
     */
    private var exitAdCacheView: View? = null
    private var mUIHandler: Handler? = Handler()
    /**
     * Chooses the tab selected when tabs are built and which icon set getTabView uses; onCreate
     * restores it from "mCurrIndex" when present.
     */
    var mCurrTabIndex = 0
    /**
     * Page ids handed to the pager adapter; their count also sets the pager's offscreen limit.
     */
    private var tabPageIdList = ArrayList<String>()
    private var mBaseFragmentPagerAdapter: HomeActivityPagerAdapter? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.activity_home

    override fun initData(savedInstanceState: Bundle?) {
        //沉浸式状态栏
        StatusBarHelper.setTranslucent(this)
        StatusBarHelper.setColor(this, ResourceUtils.getColor(R.color.transparent))

        // initViewPage must run before initTabView, since the tab layout is bound to the pager's
        // adapter.
        initViewPage()
        initTabView()
        // Must precede checkVersionInfo: it creates mRxPermissions, and without it the isGranted
        // check sees null and the version check is skipped.
        checkPermissions()
        checkVersionInfo()
        delayInit()
    }

    private fun delayInit() {
        // Posts DelayInitRunnable to run 2500 ms after initData.
        mUIHandler?.postDelayed(
            DelayInitRunnable(this),
            2500L
        )
    }

    private fun checkVersionInfo() {
        if (!NetUtils.isConnected()) {
            return
        }
        // Only reads the current grant and never requests it; comparing with true treats a null
        // mRxPermissions the same as not granted.
        if (mRxPermissions?.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) == true) {
            VersionManager.getInstance().checkVersion(this, false, VersionCheckCallback())
        }
    }

    private fun checkPermissions() {
        mRxPermissions = RxPermissions(this)
    }

    //不调用super，不保存状态
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * The framework calls this overload only for activities with a persistable mode set; it stores
     * the tab index under "mCurrIndex".
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.putInt("mCurrIndex", mCurrTabIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when "mCurrIndex" was never written, so a bundle without it selects the
        // first tab.
        if (savedInstanceState != null && findViewById<TabLayout>(R.id.tabLayout) != null) {
            this.mCurrTabIndex = savedInstanceState.getInt("mCurrIndex")
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(mCurrTabIndex)?.select()
        }
    }

    /**
     * 监听返回事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // Both branches return true, so back never reaches the default handling that would
                // finish the activity; a first press with the popup open only closes it.
                if (exitPopupWindow?.isShowing == true) {
                    exitPopupWindow?.dismiss()
                    return true
                }
                backAction()
                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 拦截退出流程
     */
    private fun backAction() {
        // Asks for the "quit" position ad; BackAdCallback receives this activity to act on the
        // outcome.
        AdHelper.requestAd(
            "quit",
            BackAdCallback(this)
        )
    }

    fun backDesktop() {
        try {
            // Sends an ACTION_MAIN / CATEGORY_HOME intent so the launcher comes to front while
            // this activity stays alive; any failure, for example no matching activity, is printed
            // and ignored.
            val intent = Intent(Intent.ACTION_MAIN)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addCategory(Intent.CATEGORY_HOME)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onAdTick(millisUntilFinished: Long) {
        AdCallbacks.onAdTick(this, millisUntilFinished)
    }

    override fun onAdIdInitComplete(initSuccess: Boolean) {
        AdCallbacks.onAdIdInitComplete(this, initSuccess)
    }

    override fun onAdLoadSuccess(adInfoModel: AdInfoModel?) {
        Logger.d(TAG, "!--->onAdLoadSuccess---100----")
        // Only loads for the "quit" position are handled here; ads for other positions are
        // ignored.
        if (AdInfoChecker.isPosition(adInfoModel, "quit")) {
            Logger.d(TAG, "!--->onAdLoadSuccess---200----")
            val adTemplateView = adInfoModel?.view
            adTemplateView?.setAttacheViewAd(false)

            // If the popup already exists, the ad fills it right away; otherwise the view waits in
            // exitAdCacheView for showExitAdPop.
            if (exitPopupWindow != null) {
                exitPopupWindow?.showAd(adTemplateView)
            } else {
                exitAdCacheView = adTemplateView
            }

            adTemplateView?.setOnViewCloseListener(AdCloseListener(this))
        }
    }

    override fun onAdLoadFailed(position: String?, message: String?, errCode: String?) {
        //加载广告失败回调  message错误信息，errCode错误码
        AdCallbacks.onAdLoadFailed(this, position, message, errCode)
    }

    /**
     * Clicking the ad closes the exit popup.
     */
    override fun onAdClicked(adInfoModel: AdInfoModel?) {
        //广告点击回调
        exitPopupWindow?.dismiss()
    }

    override fun onAdClosed(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdClosed(this, adInfoModel)
    }

    override fun onAdVideoComplete(adInfoModel: AdInfoModel?) {
        AdCallbacks.onAdVideoComplete(this, adInfoModel)
    }

    /**
     * Builds the HomeComponent with this activity and an AdModule bound to it as the ad view, then
     * injects fields such as adPresenter.
     */
    override fun setupActivityComponent(appComponent: AppComponent) {
        HomeComponent
            .builder()
            .appComponent(appComponent)
            .adModule(AdModule(this))
            .activity(this)
            .build()
            .inject(this)
    }

    private fun initViewPage() {
        val fragmentManager = supportFragmentManager
        mBaseFragmentPagerAdapter =
            HomeActivityPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        tabPageIdList.add("home_video")
        tabPageIdList.add("little_video")
        tabPageIdList.add("wallpaper")
        mBaseFragmentPagerAdapter?.list = tabPageIdList
        val viewPager: NoScrollViewPager? =
            findViewById(R.id.viewPager)
        // A limit equal to the page count, three here, keeps every page alive instead of
        // recreating it on swipe.
        viewPager?.offscreenPageLimit = tabPageIdList.size
        viewPager?.adapter = mBaseFragmentPagerAdapter
    }


    private fun initTabView() {
        val inflater = LayoutInflater.from(this)
        // Passing false for autoRefresh stops later adapter changes from rebuilding the custom
        // tabs added below.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(
            findViewById(R.id.viewPager),
            false
        )
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(mCurrTabIndex)?.select()
        //删除所有的Tab，setupWithViewPager按页面新增了默认Tab，下面重新添加自定义Tab
        findViewById<TabLayout>(R.id.tabLayout).removeAllTabs()
        // One custom tab per title; the tab whose index equals mCurrTabIndex, 0 on a fresh start,
        // is added as selected.
        for (index in mTabTitle.indices) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).newTab()
            tab.customView = getTabView(inflater, index)
            // Both the tab and its custom view carry the index as their tag.
            tab.tag = index
            tab.customView?.tag = index
            findViewById<TabLayout>(R.id.tabLayout).addTab(
                tab,
                index,
                index == mCurrTabIndex
            )
        }
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(
            TabSelectedListener(this)
        )
    }

    /**
     * 用于获取TabItem的view
     * @param inflater 用来解析布局
     * @param position 用来标记当前是第几个item
     */
    private fun getTabView(inflater: LayoutInflater, position: Int): View {
        // Inflated with a null parent, so the layout root's own layout parameters are not applied.
        val v = inflater.inflate(R.layout.home_tab_layout, null)
        //这里可以设置不同按钮的图片
        val tvName =
            v.findViewById<TextView>(R.id.tv_tab_name)
        tvName.setText(mTabTitle[position])
        // The selected tab gets the "select" icon; for example, index 1 while mCurrTabIndex is 0
        // gets the unselected icon.
        if (position == mCurrTabIndex) {
            val ivIcon = v.findViewById<ImageView>(R.id.tv_tab_icon)
            ivIcon.setImageResource(mTabSelectIcon[position])
        } else {
            val ivIcon = v.findViewById<ImageView>(R.id.tv_tab_icon)
            ivIcon.setImageResource(mTabUnSelectIcon[position])
        }
        return v
    }

    fun requestQuitAd() {
        Logger.d(TAG, "!--->requestQuitAd-------")
        // Requests an ad for the "quit" position; a view that comes back for it is handled by
        // onAdLoadSuccess.
        val requestParams = AdRequestParams.Builder()
            .setActivity(this@HomeActivity)
            .setAdPosition("quit")
            .build()
        adPresenter?.showAd(requestParams)
    }

    fun showExitAdPop() {
        Logger.d(TAG, "!--->showExitAdPop-------")
        val activity = this@HomeActivity
        if (exitPopupWindow == null) {
            exitPopupWindow = ExitPopupWindow(activity)
        }

        // A cached ad is shown and cleared so it is used once; otherwise a new request starts, and
        // because the popup now exists, onAdLoadSuccess can place the ad in it later.
        if (exitAdCacheView == null)
            requestQuitAd()
        else {
            exitPopupWindow?.showAd(exitAdCacheView)
            exitAdCacheView = null
        }

        // The popup is shown on the window's decor view in both cases, even before any ad has
        // loaded.
        exitPopupWindow?.show(window.decorView)
    }

    /**
     * The LoadingView callbacks below all pass this activity to LoadingHelper.
     */
    override fun showLoading() {
        LoadingHelper.showLoading(this)

    }

    override fun showEmpty() {
        LoadingHelper.showEmpty(this)

    }

    override fun hideLoading() {
        LoadingHelper.hideLoading(this)

    }

    override fun showError(message: String) {
        LoadingHelper.showError(this, message)
    }
}
