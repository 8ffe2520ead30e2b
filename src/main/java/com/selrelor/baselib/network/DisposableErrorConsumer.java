/*
 * RxJava error consumer that captures one request's context when it is built and, when the stream
 * fails, passes all of it with the throwable to JMHttpRequest.onDisposableError. It has no logic
 * of its own, and its captured values are final, so one instance serves exactly one request.
 */
package com.selrelor.baselib.network;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;

/**
 * A raw Consumer, so accept gets an Object and must cast it; it fits only where the error callback
 * delivers a Throwable.
 */
public final class DisposableErrorConsumer implements Consumer {
    private final Disposable timeoutOb;
    private final boolean isShowDialog;
    private final Context context;
    private final BaseRequestEntity baseRequestEntity;
    private final String api;
    private final String url;
    private final String method;
    private final Class cls;
    private final int requestType;
    private final JMHttpRequest.INetworkListener networkListener;

    public DisposableErrorConsumer(Disposable timeoutOb, boolean isShowDialog, Context context,
            BaseRequestEntity baseRequestEntity, String api, String url, String method, Class cls, int requestType,
            JMHttpRequest.INetworkListener networkListener) {
        this.timeoutOb = timeoutOb;
        this.isShowDialog = isShowDialog;
        this.context = context;
        this.baseRequestEntity = baseRequestEntity;
        this.api = api;
        this.url = url;
        this.method = method;
        this.cls = cls;
        this.requestType = requestType;
        this.networkListener = networkListener;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // The Throwable cast throws ClassCastException for any other argument. The argument order
        // must match onDisposableError exactly: api, url and method are all Strings, so swapping
        // them would still compile.
        JMHttpRequest.onDisposableError(this.timeoutOb, this.isShowDialog, this.context, this.baseRequestEntity, this.api, this.url, this.method, this.cls, this.requestType, this.networkListener, (Throwable) obj);
    }
}
