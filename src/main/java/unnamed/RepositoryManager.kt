package unnamed

import retrofit2.Retrofit

/**
 * Creates the API services on the app's Retrofit, once each.
 */
class RepositoryManager(private val retrofit: Retrofit) {
    private val services = HashMap<Class<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> createService(service: Class<T>): T {
        return services.getOrPut(service) { retrofit.create(service) as Any } as T
    }
}
