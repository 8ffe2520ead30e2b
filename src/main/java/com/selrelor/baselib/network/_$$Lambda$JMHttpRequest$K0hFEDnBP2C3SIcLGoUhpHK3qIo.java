package com.selrelor.baselib.network;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;

public final class _$$Lambda$JMHttpRequest$K0hFEDnBP2C3SIcLGoUhpHK3qIo implements Consumer {
    private final Disposable f$0;
    private final boolean f$1;
    private final Context f$2;
    private final BaseRequestEntity f$3;
    private final JMHttpRequest.INetworkListener f$4;
    private final String f$5;

    public _$$Lambda$JMHttpRequest$K0hFEDnBP2C3SIcLGoUhpHK3qIo(Disposable disposable, boolean flag, Context context,
            BaseRequestEntity baseRequestEntity, JMHttpRequest.INetworkListener iNetworkListener, String str) {
        this.f$0 = disposable;
        this.f$1 = flag;
        this.f$2 = context;
        this.f$3 = baseRequestEntity;
        this.f$4 = iNetworkListener;
        this.f$5 = str;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        JMHttpRequest._lambda$requestWithDisposable$4(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, (BaseResponseEntity) obj);
    }
}
