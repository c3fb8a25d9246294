package unnamed

/**
 * Unlocks: the locked items unlocked by watching the unlock ad (kept across app restarts), and
 * whether such an ad is available at all; without one every item counts as unlocked.
 */
object uC {
    object g {
        private val unlocked = IdStore("wallpaper_unlocks")
        private val observers = mutableListOf<UnlockObserver>()
        private var adAvailable = true

        fun a(observer: UnlockObserver) {
            observers.add(observer)
        }

        fun b(observer: UnlockObserver) {
            observers.remove(observer)
        }

        /** Unlocks the item and tells the observers. */
        fun a(uniqueId: String) {
            unlocked.set(uniqueId, true)
            onMainThread { observers.forEach { it.onUnlocked(uniqueId) } }
        }

        /** Whether the item counts as unlocked. */
        fun a(uniqueId: String, adAvailable: Boolean): Boolean = !adAvailable || uniqueId in unlocked

        /** Whether the unlock ad is available. */
        fun b(): Boolean = adAvailable

        fun a(adAvailable: Boolean) {
            this.adAvailable = adAvailable
        }
    }
}

/**
 * Hears that an item was unlocked.
 */
interface UnlockObserver {
    fun onUnlocked(uniqueId: String)
}
