package unnamed

/**
 * The app's settings. The API's base URL comes from the system property `wallpaper.api.url`, by default
 * the API server of stubs/ on this machine.
 */
class AppConfig private constructor() {
    var baseUrl: String = System.getProperty("wallpaper.api.url", "http://127.0.0.1:8089/")

    fun provider(): Provider = Provider { baseUrl }

    /**
     * What start-up reads of the settings.
     */
    fun interface Provider {
        fun baseUrl(): String
    }

    companion object {
        @JvmStatic
        val instance = AppConfig()
    }
}
