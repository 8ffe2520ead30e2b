/*
 * Success-side counterpart of DisposableErrorConsumer: it keeps the timeout disposable, dialog
 * flag, context, request entity, listener and api name, and passes them with each emitted item to
 * JMHttpRequest.onDisposableResponse.
 */
package com.selrelor.baselib.network;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;

public final class DisposableResponseConsumer implements Consumer {
    private final Disposable timeoutOb;
    private final boolean isShowDialog;
    private final Context context;
    private final BaseRequestEntity baseRequestEntity;
    private final JMHttpRequest.INetworkListener networkListener;
    private final String api;

    public DisposableResponseConsumer(Disposable timeoutOb, boolean isShowDialog, Context context,
            BaseRequestEntity baseRequestEntity, JMHttpRequest.INetworkListener networkListener, String api) {
        this.timeoutOb = timeoutOb;
        this.isShowDialog = isShowDialog;
        this.context = context;
        this.baseRequestEntity = baseRequestEntity;
        this.networkListener = networkListener;
        this.api = api;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        // Each item is cast to BaseResponseEntity, so the stream must emit that type or accept
        // throws. The listener comes before api here, unlike in the error consumer.
        JMHttpRequest.onDisposableResponse(this.timeoutOb, this.isShowDialog, this.context, this.baseRequestEntity, this.networkListener, this.api, (BaseResponseEntity) obj);
    }
}
