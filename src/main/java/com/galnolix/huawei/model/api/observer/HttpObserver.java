package com.galnolix.huawei.model.api.observer;

import android.util.Log;

import com.galnolix.huawei.model.api.APIError;
import com.galnolix.huawei.model.api.ErrorBodies;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer of an API stream: each item goes to _onSuccess, a failure (HTTP error with the
 * server's error body, network failure, bad reply) to _onFail as an APIError. showProgressDialog
 * runs when the request starts and closeProgressDialog when it ends either way.
 */
public abstract class HttpObserver<T> implements Observer<T> {
    private static final String TAG = "HttpObserver";

    @Override
    public void onSubscribe(Disposable d) {
        showProgressDialog();
    }

    @Override
    public void onNext(T t) {
        _onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        closeProgressDialog();
        _onFail(ErrorBodies.fromThrowable(e));
    }

    @Override
    public void onComplete() {
        closeProgressDialog();
    }

    public abstract void _onSuccess(T t);

    /** The default logs the error. */
    public void _onFail(APIError e) {
        Log.w(TAG, "request failed: " + e);
    }

    public void showProgressDialog() {
    }

    public void closeProgressDialog() {
    }
}
