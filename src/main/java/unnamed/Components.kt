/*
 * Three hand-written components each build a screen's presenter from the app component's
 * repository manager and assign it, adding an ad presenter for the screens that take one. Each
 * builder hands its constructor reference to ComponentBuilder, which calls it with the app
 * component and the optional ad module on build.
 */
package unnamed

import com.pelvivel.beauty.home.presenter.HomeActivityPresenter
import com.pelvivel.beauty.home.ui.activity.HomeActivity
import com.pelvivel.beauty.wallpaper.contract.ImagePageModel
import com.pelvivel.beauty.wallpaper.contract.WallpaperDetailModel
import com.pelvivel.beauty.wallpaper.presenter.WallpaperDetailPresenter
import com.pelvivel.beauty.wallpaper.presenter.WallpaperImagePagePresenter
import com.pelvivel.beauty.wallpaper.ui.WallpaperDetailFragment
import com.pelvivel.beauty.wallpaper.ui.WallpaperInnerFragment
import com.pelvivel.beauty.wallpaper.ui.WallpaperPageFragment
import com.pelvivel.beauty.wallpaper.ui.detail.WallpaperDetailActivity

/**
 * Injects the wallpaper category page and the two detail screens.
 */
class DaggerWallpaperComponent(private val app: AppComponent, private val adModule: AdModule?) {

    fun inject(fragment: WallpaperPageFragment) {
        // The fragment itself is the presenter's view, so the presenter keeps a reference to it.
        fragment.mPresenter = WallpaperImagePagePresenter(ImagePageModel(app.repositoryManager), fragment)
    }

    fun inject(activity: WallpaperDetailActivity) {
        activity.mPresenter = WallpaperDetailPresenter(WallpaperDetailModel(app.repositoryManager), activity)
        // adModule is optional in the builder, so a component built without one leaves adPresenter
        // null.
        activity.adPresenter = adModule?.provideAdPresenter()
    }

    fun inject(fragment: WallpaperDetailFragment) {
        fragment.mPresenter = WallpaperDetailPresenter(WallpaperDetailModel(app.repositoryManager), fragment)
        fragment.adPresenter = adModule?.provideAdPresenter()
    }

    companion object {
        fun builder() = ComponentBuilder(::DaggerWallpaperComponent)
    }
}

/**
 * Injects the wallpaper list of one category.
 */
class FragmentComponent(private val app: AppComponent, private val adModule: AdModule?) {

    fun inject(fragment: WallpaperInnerFragment) {
        // Uses the same presenter and model types as WallpaperPageFragment; each inject call makes
        // new instances.
        fragment.mPresenter = WallpaperImagePagePresenter(ImagePageModel(app.repositoryManager), fragment)
    }

    companion object {
        fun builder() = ComponentBuilder(::FragmentComponent)
    }
}

/**
 * Injects the home screen.
 */
class HomeComponent(private val app: AppComponent, private val adModule: AdModule?) {

    fun inject(activity: HomeActivity) {
        activity.mPresenter = HomeActivityPresenter()
        activity.adPresenter = adModule?.provideAdPresenter()
    }

    companion object {
        fun builder() = ComponentBuilder(::HomeComponent)
    }
}
