/*
 * Keeps RxJava Disposables under string tags so that callers can cancel one request or all of
 * them. The single instance lives in a holder class, which is initialised on the first getInstance
 * call.
 */
package com.selrelor.baselib.network;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求生命周期管理有关类
 */

public class RequestManager {
    static RequestManager instance;

    Map<String, Disposable> requestMap = new HashMap<>();

    RequestManager() {

    }

    public static RequestManager getInstance() {
        return RequestManagerHolder.instance;
    }

    public void put(String tag, Disposable disposable) {
        // Putting an existing tag replaces its entry without disposing the old Disposable.
        requestMap.put(tag, disposable);
    }

    public boolean contains(String tag) {
        return requestMap.containsKey(tag);
    }

    public void remove(String tag) {
        requestMap.remove(tag);
    }

    public void cancel(String tag) {
        Disposable disposable = requestMap.get(tag);
        // An entry whose Disposable is already disposed stays in the map until remove drops it.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            requestMap.remove(tag);
        }
    }

    public void cancelAll() {
        // cancel() removes entries, so iterate over a copy
        for (Map.Entry<String, Disposable> entity : new HashMap<>(requestMap).entrySet()) {
            cancel(entity.getKey());
        }
    }


    static class RequestManagerHolder {
        static RequestManager instance = new RequestManager();
    }

}
