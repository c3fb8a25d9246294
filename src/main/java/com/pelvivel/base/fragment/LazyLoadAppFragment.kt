/*
 * Runs a fragment's setup in lifecycle order and defers its first data load. onAttach keeps the
 * context, onCreate injects the presenter from the app component, onCreateView inflates
 * getLayoutId, and the first onResume calls initFetchData. Each callback pushes its FragmentEvent
 * into a BehaviorSubject that provideLifecycleSubject exposes, so requests can be tied to a given
 * event of this fragment.
 */
package com.pelvivel.base.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.pelvivel.base.app.BaseMainApp
import com.pelvivel.beauty.wallpaper.widgets.ProgressDialog
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

import unnamed.AppComponent
import unnamed.FragmentLifecycleable

/**
 * Base of the app's fragments: injects the screen, inflates the layout that getLayoutId gives, and runs
 * initFetchData once, the first time the fragment is shown. Publishes its lifecycle, so that requests end
 * with the screen.
 */
abstract class LazyLoadAppFragment<P> : Fragment(), FragmentLifecycleable {
    @JvmField
    val TAG: String = javaClass.simpleName

    @JvmField
    var mPresenter: P? = null

    lateinit var mContext: Context

    /**
     * Lives on the fragment instance, not on its view, so a view that is destroyed and created
     * again does not trigger a second fetch.
     */
    private var fetched = false

    private val lifecycleSubject = BehaviorSubject.create<FragmentEvent>()

    abstract fun getLayoutId(): Int

    abstract fun initFetchData()

    abstract fun setupFragmentComponent(appComponent: AppComponent)

    override fun provideLifecycleSubject(): Subject<FragmentEvent> = lifecycleSubject

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        lifecycleSubject.onNext(FragmentEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE)
        // Runs in onCreate, before onCreateView, so mPresenter is set before any view code uses
        // it; it requires the application to be a BaseMainApp with appComponent set.
        setupFragmentComponent((requireActivity().application as BaseMainApp).appComponent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW)
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentEvent.START)
    }

    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentEvent.RESUME)
        // Checked on resume rather than in onViewCreated, so a fragment that is created but not
        // yet resumed does not load; every later resume skips it.
        if (!fetched) {
            fetched = true
            initFetchData()
        }
    }

    override fun onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    /**
     * isAdded guards childFragmentManager, which throws once the fragment is no longer attached to
     * its host.
     */
    fun dismissProgressDialog() {
        if (isAdded) {
            ProgressDialog.dismiss(childFragmentManager)
        }
    }

    /**
     * Whether the fragment still has its view, so that late results may touch it.
     */
    fun baseViewFinished(): Boolean = isAdded && view != null
}
