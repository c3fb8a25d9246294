package unnamed

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.pelvivel.base.app.BaseMainApp

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Sets up what the screens need once the app's context is known: the network and the routes.
 */
object Startup {
    private const val ROUTES = "com.alibaba.android.arouter.routes.ARouter$$"
    private val ROUTE_TABLES = listOf(
        "Root$\$arouterapi", "Providers$\$arouterapi", "Root$\$videoui", "Providers$\$videoui", "Root$\$wallpaper",
        "Root$\$home"
    )

    fun start(provider: AppConfig.Provider, env: Int) {
        Logger.log("start, env $env, api ${provider.baseUrl()}")
        val retrofit = Retrofit.Builder()
            .baseUrl(provider.baseUrl())
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val app = BaseMainApp.context as BaseMainApp
        app.appComponent = AppComponent(app, RepositoryManager(retrofit))
        initRoutes(app)
    }

    /**
     * Registers the generated route tables as arouter's build plugin does in an APK build (a scan of the dex
     * files finds nothing here), then starts arouter.
     */
    private fun initRoutes(app: BaseMainApp) {
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        register.isAccessible = true
        ROUTE_TABLES.forEach { register.invoke(null, ROUTES + it) }
        ARouter.init(app)
    }
}
