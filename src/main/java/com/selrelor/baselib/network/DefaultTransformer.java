package com.selrelor.baselib.network;

import a.a.g_2;
import a.a.k;

import e.m;

/**
 * RxJava2.x的统一处理操作符
 */

public class DefaultTransformer<T extends m<R>, R> implements k<T, R> {
    @SuppressWarnings("unchecked")
    @Override
    public g_2<R> apply(g_2<T> upstream) {
        // SchedulerTransformer is applied first, then ErrorCheckerTransformer.
        return (g_2<R>) upstream.a(new SchedulerTransformer<>())
                .a(new ErrorCheckerTransformer<T, R>());
    }

}
