package com.pelvivel.base.network.response

/**
 * The API's answer: a code (200 is success), a message and the data.
 */
class BaseResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    fun isSuccess(): Boolean = code == SUCCESS

    companion object {
        const val SUCCESS = 200
    }
}
