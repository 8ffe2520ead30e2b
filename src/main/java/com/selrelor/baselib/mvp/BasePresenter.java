/*
 * Holds the view reference for a presenter and supplies lifecycle hooks that do nothing by
 * default, except onDestroy, which drops the view. getView and getContext return null once the
 * view is detached, so callers must check for null. refreshAndRetry resends the single request
 * cached in DataManager. Before sending, it updates the cached entity's header with the current
 * access token and a new message id.
 */
package com.selrelor.baselib.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.log.LogHelper;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.ActivityLifecycleTracker;
import com.selrelor.baselib.tools.StringUtils;

public class BasePresenter<T extends MvpView> {

    /**
     * Null until attachView runs, and null again after detachView or onDestroy.
     */
    T view;
    /**
     * Only refreshAndRetry assigns this, so getDataManager returns null until that method has run
     * once.
     */
    DataManager dataManager;

    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    @Nullable
    public T getView() {
        return view;
    }

    @Nullable
    public Context getContext() {
        if (getView() != null) {
            return getView().getContext();
        }
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onStart() {

    }

    public void onPause() {

    }

    /**
     * After this, isViewAttached is false, so later refreshAndRetry calls return at their guard.
     */
    public void onDestroy() {
        detachView();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * 刷新 token 后重新发起缓存的请求
     */
    public void refreshAndRetry() {
        dataManager = DataManager.getInstance();
        // Returns early if there is no cached request, no view, or a blank token, since then there
        // is nothing to resend or no token to send with it.
        if (dataManager.isRequestCacheNull()
                || !isViewAttached()
                || StringUtils.isBlank(dataManager.accessToken)) {
            return;
        }
        Context context = getView().getContext();
        if (context == null) {
            return;
        }
        DataManager.RequestCache requestCache = dataManager.getRequestCache();
        // This must run before the request so the resent header carries the current token and a
        // fresh msg_id instead of the stale ones.
        requestCache.entity.refreshAccessToken();
        // Passes the cached path, tag, response class, request type and listener unchanged, so the
        // original listener receives the retried result.
        JMHttpRequest.request(context,
                requestCache.path,
                requestCache.entity,
                requestCache.tag,
                requestCache.responseClass,
                requestCache.requestType,
                false,
                requestCache.listener);
    }

    public void checkNetwork() {
        // Makes no network call: it only calls LogHelper's flush, and only when
        // ActivityLifecycleTracker reports that the app is not in the foreground.
        if (!ActivityLifecycleTracker.isForeground()) {
            LogHelper.getInstance().flush();
        }
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public String getAccessToken() {
        // Reads the singleton directly, so it works even while the dataManager field is still
        // null.
        return DataManager.getInstance().accessToken;
    }
}
