package com.galnolix.reader.util;

import io.reactivex.m;
import io.reactivex.q;

/**
 * Rx调度工具类
 */
public class RxUtils2 {
    public static <T> q<T> applySchedulers(m<T> observable) {
        return observable.b(io.reactivex.c.a_2.b()).a(io.reactivex.android.b.a_2.a());
    }
}
