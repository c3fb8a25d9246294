/*
 * Base presenter that subscribes a model's response stream to an observer. It moves the stream
 * between the io and main threads and, when the root view exposes an activity or fragment
 * lifecycle, ends the subscription on that lifecycle's destroy event. Subclasses call doRequest
 * once per request, and the lifecycle branch is chosen from the view's type at each call.
 */
package com.pelvivel.beauty.wallpaper.presenter

import com.agile.frame.integration.FragmentLifecycle
import com.agile.frame.mvp.base.BasePresenter
import com.pelvivel.base.network.http.BaseObserver
import com.pelvivel.base.network.response.BaseResponse
import com.trello.rxlifecycle2.android.ActivityEvent
import com.trello.rxlifecycle2.android.FragmentEvent

import io.reactivex.Observable
import io.reactivex.ObservableTransformer

import unnamed.ActivityLifecycleable
import unnamed.BaseModel
import unnamed.BaseView
import unnamed.FragmentLifecycleable
import unnamed.RxLifecycleUtils
import unnamed.SchedulerTransformers

open class SimplePresenter<M : BaseModel, V : BaseView> constructor(model: M, rootView: V) : BasePresenter<M, V>(model, rootView) {

    /**
     * Shared transformer that switches the stream between the io and main threads.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> ioMain(): ObservableTransformer<T, T>? {
        // The cast is unchecked because generic types are erased at runtime, so the one shared
        // transformer is handed out for every T.
        return SchedulerTransformers.IO_MAIN as ObservableTransformer<T, T>?
    }

    /**
     * Subscribes to the request, bound to the view's lifecycle when the view exposes one.
     */
    fun <T : Any> doRequest(observable: Observable<BaseResponse<T>>, observer: BaseObserver<T>) {
        // Branches are tested in order and the first matching view type wins; a view that matches
        // none falls to the last branch, whose subscription is not tied to any destroy event.
        if (mRootView is ActivityLifecycleable) {
            observable.compose(
                    RxLifecycleUtils.bindUntilEvent((mRootView as ActivityLifecycleable), ActivityEvent.DESTROY))
                    .compose(ioMain<BaseResponse<T>>())
                    .subscribe(observer)
        } else if (mRootView is FragmentLifecycle) {
            observable.compose(
                    RxLifecycleUtils.bindUntilEvent((mRootView as FragmentLifecycleable), FragmentEvent.DESTROY))
                    .compose(ioMain<BaseResponse<T>>())
                    .subscribe(observer)
        } else if (mRootView is FragmentLifecycleable) {
            observable.compose(
                    RxLifecycleUtils.bindUntilEvent((mRootView as FragmentLifecycleable), FragmentEvent.DESTROY))
                    .compose(ioMain<BaseResponse<T>>())
                    .subscribe(observer)
        } else {
            observable.compose(ioMain<BaseResponse<T>>()).subscribe(observer)
        }
    }

}
