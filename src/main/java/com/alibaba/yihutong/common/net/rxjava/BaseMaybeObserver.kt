/*
 * Base RxJava Maybe observer that sends each outcome down one of three paths: transport errors
 * become localized messages, server results whose success flag isn't true go to onLogicError, and
 * other values go to the subclass. onError logs the throwable, picks a string resource by
 * exception type and passes it with code 1 to onMayError.
 */
package com.alibaba.yihutong.common.net.rxjava

import android.accounts.NetworkErrorException
import android.content.Context

import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.utils.LogUtils

import io.reactivex.rxjava3.observers.DisposableMaybeObserver

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import k9.i

abstract class BaseMaybeObserver<T : Any>(context: Context) : DisposableMaybeObserver<T>() {

    var context: Context = context


    /**
     * Fixed code reported for every transport failure, whatever the exception type.
     */
    private val NETWORK_ERROR = 1

    /**
     * A Maybe that completes empty triggers nothing here unless a subclass overrides this.
     */
    open override fun onComplete() {}

    override fun onError(e: Throwable) {
        LogUtils.logVerbose("H5PluginManager" , e.message)
        var mString: String?=null
        // UnknownHostException and NetworkErrorException share one message; any other throwable
        // gets the generic text.
        mString = if (e is ConnectException) {
            context.resources.getString(R.string.connect_exception_error)
        } else if (e is SocketTimeoutException) {
            context.resources.getString(R.string.timeout_error)
        } else if (e is UnknownHostException) {
            context.resources.getString(R.string.network_error)
        } else if (e is NetworkErrorException) {
            context.resources.getString(R.string.network_error)
        } else {
            context.resources.getString(R.string.something_went_wrong)
        }
        onMayError(NETWORK_ERROR, mString)
    }

    override fun onSuccess( t: T) {
        (t as? ResultContainer<*>)?.let {
            if (it.success != true) {
                onLogicError(it.code, it.message)
                return
            }
        }
        onMaybeSuccess(t)
    }

    abstract fun onMaybeSuccess( t: T)

    /**
     * Subclasses may override; by default a null message is ignored.
     */
    protected open fun onLogicError(code: Int, msg:String?) {
        msg?.let { i.e(it) }
    }

    /**
     * Not open, so subclasses cannot change how transport errors are reported.
     */
    protected fun onMayError(code: Int, msg:String?) {
        msg?.let { i.e(it) }
    }
}
