/*
 * Applies SchedulerTransformer and then ErrorCheckerTransformer, so a stream of Retrofit Responses
 * becomes a stream of bodies, and failed responses become errors.
 */
package com.selrelor.baselib.network;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import retrofit2.Response;

/**
 * RxJava2.x的统一处理操作符
 */

public class DefaultTransformer<R> implements ObservableTransformer<Response<R>, R> {
    @SuppressWarnings("unchecked")
    @Override
    public Observable<R> apply(Observable<Response<R>> upstream) {
        return (Observable<R>) upstream.compose(new SchedulerTransformer<>())
                .compose(new ErrorCheckerTransformer<Response<R>, R>());
    }

}
