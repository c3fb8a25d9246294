package unnamed

import android.app.Activity
import android.app.Application

import androidx.fragment.app.Fragment

import com.pelvivel.beauty.ad.mvp.presenter.AdPresenter

/**
 * What the app gives the screens' components: the app and its repository manager.
 */
class AppComponent(val application: Application, val repositoryManager: RepositoryManager)

/**
 * Gives the screens that show ads their ad presenter, reporting to the given view.
 */
class AdModule(private val view: AdContract.View) {
    fun provideAdPresenter() = AdPresenter(view)
}

/**
 * The builder that the screens' components share: the app component, the ad module, then the screen.
 */
class ComponentBuilder<C>(private val create: (AppComponent, AdModule?) -> C) {
    private lateinit var appComponent: AppComponent
    private var adModule: AdModule? = null

    fun appComponent(appComponent: AppComponent) = apply { this.appComponent = appComponent }

    fun adModule(adModule: AdModule) = apply { this.adModule = adModule }

    fun activity(activity: Activity) = this

    fun fragment(fragment: Fragment) = this

    fun build(): C = create(appComponent, adModule)
}
