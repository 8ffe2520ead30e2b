package com.selrelor.baselib.network;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import android.content.Context;

public final class _$$Lambda$JMHttpRequest$Q_AWXnCYW1I_SM_5CCCIJlT4NGc implements Consumer {
    private final Disposable f$0;
    private final boolean f$1;
    private final Context f$2;
    private final BaseRequestEntity f$3;
    private final String f$4;
    private final String f$5;
    private final String f$6;
    private final Class f$7;
    private final int f$8;
    private final JMHttpRequest.INetworkListener f$9;

    public _$$Lambda$JMHttpRequest$Q_AWXnCYW1I_SM_5CCCIJlT4NGc(Disposable disposable, boolean flag, Context context,
            BaseRequestEntity baseRequestEntity, String str, String str2, String str3, Class cls, int i,
            JMHttpRequest.INetworkListener iNetworkListener) {
        this.f$0 = disposable;
        this.f$1 = flag;
        this.f$2 = context;
        this.f$3 = baseRequestEntity;
        this.f$4 = str;
        this.f$5 = str2;
        this.f$6 = str3;
        this.f$7 = cls;
        this.f$8 = i;
        this.f$9 = iNetworkListener;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        JMHttpRequest._lambda$requestWithDisposable$5(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, (Throwable) obj);
    }
}
