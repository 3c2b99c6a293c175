/*
 * Makes a Flowable do its work on the io scheduler and deliver results on the Android main thread.
 */
package com.galnolix.reader.util;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Rx调度工具类
 */
public class RxUtils2 {
    public static <T> Flowable<T> applySchedulers(Flowable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
