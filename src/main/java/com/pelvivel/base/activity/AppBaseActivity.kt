/*
 * Gives each screen a fixed start-up order and a lifecycle stream. onCreate emits CREATE, lets the
 * subclass inject its presenter from the app component, sets the layout id that initView returns
 * and only then calls initData, so initData can use both the views and mPresenter. Every other
 * callback pushes its ActivityEvent into one BehaviorSubject, which replays the latest event to
 * anyone who subscribes late.
 */
package com.pelvivel.base.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.pelvivel.base.app.BaseMainApp
import com.trello.rxlifecycle2.android.ActivityEvent

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import unnamed.ActivityLifecycleable
import unnamed.AppComponent

/**
 * Base of the app's activities: injects the screen, sets the layout that initView gives, then runs
 * initData. Publishes its lifecycle, so that requests end with the screen.
 */
abstract class AppBaseActivity<P> : AppCompatActivity(), ActivityLifecycleable {
    @JvmField
    val TAG: String = javaClass.simpleName

    @JvmField
    var mPresenter: P? = null

    private val lifecycleSubject = BehaviorSubject.create<ActivityEvent>()

    abstract fun initView(savedInstanceState: Bundle?): Int

    abstract fun initData(savedInstanceState: Bundle?)

    abstract fun setupActivityComponent(appComponent: AppComponent)

    override fun provideLifecycleSubject(): Subject<ActivityEvent> = lifecycleSubject

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(ActivityEvent.CREATE)
        // The cast requires the application to be a BaseMainApp whose appComponent is already set;
        // otherwise this throws ClassCastException or UninitializedPropertyAccessException.
        setupActivityComponent((application as BaseMainApp).appComponent)
        setContentView(initView(savedInstanceState))
        initData(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(ActivityEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(ActivityEvent.RESUME)
    }

    /**
     * PAUSE, STOP and DESTROY are sent before super, so subscribers bound to them stop their work
     * while the activity is still whole.
     */
    override fun onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP)
        super.onStop()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY)
        super.onDestroy()
    }
}
