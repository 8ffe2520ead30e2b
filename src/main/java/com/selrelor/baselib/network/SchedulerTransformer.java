/*
 * Used with compose(), it moves the subscription's work to the io scheduler and delivery to the
 * Android main thread, leaving the items themselves unchanged.
 */
package com.selrelor.baselib.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava2.x的线程切换操作符：在io线程请求，在主线程回调
 */

public class SchedulerTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn decides where upstream work starts; observeOn moves only what follows, so
        // operators chained after compose run on the main thread.
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
