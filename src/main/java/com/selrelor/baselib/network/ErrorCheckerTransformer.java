package com.selrelor.baselib.network;

import a.a.g_2;
import a.a.k;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import e.m;

/**
 * RxJava2.x用于检测错误的操作符
 */

public class ErrorCheckerTransformer<T extends m<R>, R> implements
        k<T, R> {
    @SuppressWarnings("unchecked")
    @Override
    public g_2<R> apply(g_2<T> upstream) {
        return (g_2<R>) upstream.a(new Function<m, Object>() {
            @Override
            public Object apply(m response) throws Exception {
                String errorMessage = null;
                // When c() is false or d() is null, a() followed by b() becomes the error message.
                if (!response.c() || response.d() == null) {
                    errorMessage = new StringBuffer(response.a()).append(response.b()).toString();
                }
                if (errorMessage != null) {
                    // propagate wraps the checked ErrorResponseException in a RuntimeException, so
                    // downstream gets an error instead of a value.
                    throw Exceptions.propagate(new ErrorResponseException(errorMessage));
                }
                return response.d();
            }
        });
    }
}
