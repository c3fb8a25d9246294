package unnamed

import com.trello.rxlifecycle2.LifecycleTransformer
import com.trello.rxlifecycle2.RxLifecycle
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.subjects.Subject

/**
 * A screen that publishes its activity lifecycle, so that requests can end with it.
 */
interface ActivityLifecycleable {
    fun provideLifecycleSubject(): Subject<ActivityEvent>
}

/**
 * A screen that publishes its fragment lifecycle, so that requests can end with it.
 */
interface FragmentLifecycleable {
    fun provideLifecycleSubject(): Subject<FragmentEvent>
}

object RxLifecycleUtils {
    fun <T> bindUntilEvent(view: ActivityLifecycleable, event: ActivityEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(view.provideLifecycleSubject(), event)

    fun <T> bindUntilEvent(view: FragmentLifecycleable, event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(view.provideLifecycleSubject(), event)
}
