/*
 * Maps the RxJava Observer callbacks onto simpler hooks. onNext feeds onSuccess, and a thrown
 * error is turned by ExceptionHandle into a code and message. Because RxJava ends a stream with
 * either onError or onComplete, and never both, onFinish runs once per call.
 */
package mo.gov.smart.common.network.callback;

import com.alibaba.yihutong.common.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import mo.gov.smart.common.api.exception.ExceptionHandle;

/**
 * Observer of one REST call: the result goes to onSuccess; a failure becomes an ApiException (with its message for
 * the user) and goes to onFailure, which hands it to onError; onFinish follows either way.
 */
public abstract class ApiObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // A Retrofit Observable emits at most one item, so onSuccess runs at most once.
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // The conversion comes first, so every failure, whether network, HTTP or parsing, reaches
        // subclasses in the same shape.
        ExceptionHandle.ApiException exception = ExceptionHandle.toApiException(e);
        onFailure(exception.code, exception);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public abstract void onSuccess(T t);

    /**
     * Subclasses may override onFailure to handle a code themselves. Left as is, it falls through
     * to the logging onError.
     */
    public void onFailure(int code, ExceptionHandle.ApiException exception) {
        onError(code, exception);
    }

    public void onError(int code, ExceptionHandle.ApiException exception) {
        // By default a failure is only logged, with its code and message.
        LogUtil.e("ApiObserver", code + " " + exception.message, exception);
    }

    public void onFinish() {
    }
}
