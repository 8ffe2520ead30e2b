/*
 * Maps each Retrofit Response to its body. A response outside the 2xx range, or one with a null
 * body, becomes an ErrorResponseException signalled as an error on the stream.
 */
package com.selrelor.baselib.network;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import retrofit2.Response;

/**
 * RxJava2.x用于检测错误的操作符
 */

public class ErrorCheckerTransformer<T extends Response<R>, R> implements
        ObservableTransformer<T, R> {
    @SuppressWarnings("unchecked")
    @Override
    public Observable<R> apply(Observable<T> upstream) {
        return (Observable<R>) upstream.map(new Function<Response, Object>() {
            @Override
            public Object apply(Response response) throws Exception {
                String errorMessage = null;
                // When isSuccessful() is false or body() is null, code() followed by message()
                // becomes the error message.
                if (!response.isSuccessful() || response.body() == null) {
                    // The code and message are joined with no separator: code 404 with message
                    // "Not Found" gives "404Not Found".
                    errorMessage = new StringBuffer().append(response.code()).append(response.message()).toString();
                }
                if (errorMessage != null) {
                    // ErrorResponseException is a checked IOException, so propagate wraps it in a
                    // RuntimeException. onError then receives that wrapper, with the
                    // ErrorResponseException as its cause.
                    throw Exceptions.propagate(new ErrorResponseException(errorMessage));
                }
                return response.body();
            }
        });
    }
}
