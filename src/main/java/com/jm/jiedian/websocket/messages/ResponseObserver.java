package com.jm.jiedian.websocket.messages;

import android.support.annotation.NonNull;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.network.ResponseHeaderEntity;

/**
 * Base for typed callbacks on dispatched responses: a subclass names its response class and key,
 * and receives the parsed object together with its header.
 */
public abstract class ResponseObserver<T extends BaseRsp> {

    public abstract void onResponse(T response, ResponseHeaderEntity headerEntity);

    @NonNull
    public abstract Class<T> getResponseClass();

    public boolean isSticky() {
        return true;
    }

    @NonNull
    public abstract String getKey();
}
