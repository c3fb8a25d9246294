package com.pelvivel.base.network.http

import com.pelvivel.base.network.response.BaseResponse

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Splits an API answer into success with its data, or failure with a code and a message. A request
 * that fails before an answer (no connection, an HTTP error) is a failure with code -1.
 */
abstract class BaseObserver<T> : Observer<BaseResponse<T>> {

    abstract fun onSuccess(data: T?, code: Int, message: String?)

    abstract fun onFailure(code: Int, message: String?)

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(response: BaseResponse<T>) {
        if (response.isSuccess()) {
            onSuccess(response.data, response.code, response.message)
        } else {
            onFailure(response.code, response.message)
        }
    }

    override fun onError(e: Throwable) {
        onFailure(-1, e.message)
    }

    override fun onComplete() {
    }
}
