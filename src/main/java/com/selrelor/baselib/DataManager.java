/*
 * Process-wide singleton holding session state: tokens, user ids, the cached map centre and last
 * location, device info and a session authorization string. It also parks work to be resumed
 * later. One slot holds the request that triggered a token refresh, a list holds requests that
 * arrived during login and are replayed by retryForLockRefreshTokenCaches, one slot holds a
 * pending pay request, and a FIFO queue holds jump targets. Both single slots are read once: their
 * getters return a copy and empty the slot.
 */
package com.selrelor.baselib;

import android.content.Context;
import android.location.Location;

import com.selrelor.baselib.entity.DeviceInfoData;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.JumpBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DataManager {
    /**
     * Single slot: setRequestCache overwrites it, and getRequestCache hands it out once and
     * empties it.
     */
    private RequestCache refreshTokenCache = null;//用于缓存刷新token触发的请求
    /**
     * Grows with each addRequestCache call and is emptied only after a replay in
     * retryForLockRefreshTokenCaches.
     */
    private List<RequestCache> lockRefreshTokenCaches = new ArrayList<>();//用于缓存登录时有请求进来的请求
    private JMHttpRequest.IRefreshTokenListener refreshTokenListener = null;//刷新token的监听
    private boolean isLoginCauseByRequest = false;//区分login是否因请求触发
    private PayRequestCache payRequestCache = null;//支付请求缓存
    /**
     * FIFO queue; getJumpBean removes the head and returns null when the queue is empty.
     */
    private Queue<JumpBean> mJumpBeans = new LinkedList<>();

    public JSCallbackRsp codeCallbackRsp = null;
    public JSCallbackRsp loginCallbackRsp = null;
    public String accessToken = "";
    public String refreshToken = "";
    public String uid = "";
    public String prettyUid = "";
    public boolean isStopService = false;
    public boolean need_refresh_map;
    public double centerLng;// 缓存经度
    public double centerLat;// 缓存纬度
    /**
     * Read-and-clear flag: a true result is returned only once, and later calls give false until
     * need_refresh_map is set again.
     */
    public boolean needRefreshMap(){
        boolean base = need_refresh_map;
        this.need_refresh_map = false;
        return base;
    }
    /**
     * 缓存最后一次定位信息
     */
    public Location lastLocation;
    private DataManager() {
    }

    /**
     * The JVM initializes this holder on the first getInstance call, giving lazy creation of one
     * instance without explicit locking.
     */
    private static class DataManagerHolder {
        private static DataManager instance = new DataManager();
    }

    public static DataManager getInstance() {
        return DataManagerHolder.instance;
    }

    /**
     * Resets both tokens to empty strings, their initial values, rather than to null.
     */
    public void clearToken() {
        this.accessToken = "";
        this.refreshToken = "";
    }

    private DeviceInfoData deviceInfoData;

    public DeviceInfoData getDeviceInfoData() {
        return deviceInfoData;
    }

    public void setDeviceInfoData(DeviceInfoData deviceInfoData) {
        this.deviceInfoData = deviceInfoData;
    }

    public void setToken(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
    }

    private int dnsResetCount = 0;

    /**
     * true resets the counter to 0, false adds one. Example: after ten false calls with no reset,
     * isDnsClosed turns true and stays true until a reset.
     */
    public synchronized void addDnsCount(boolean isInit) {
        if (isInit) {
            dnsResetCount = 0;
        } else {
            dnsResetCount++;
        }
    }

    public synchronized boolean isDnsClosed() {
        return dnsResetCount >= 10;
    }

    public boolean isLoginCauseByRequest() {
        return isLoginCauseByRequest;
    }

    public void setLoginCauseByRequest(boolean needRequestRefreshToken) {
        this.isLoginCauseByRequest = needRequestRefreshToken;
    }

    /**
     * Unlike setRequestCache, this keeps the caller's context, which the replay later passes back
     * to JMHttpRequest.request.
     */
    public void addRequestCache(Context context, String path, BaseRequestEntity entity, String method, Class responseClass, int requestType, JMHttpRequest.INetworkListener loadListener) {
        lockRefreshTokenCaches.add(fillDataForCache(context, path, entity, method, responseClass, requestType, loadListener));
    }

    public List<RequestCache> getLockRefreshTokenCaches() {
        return lockRefreshTokenCaches;
    }

    private void clearLockRefreshTokenCaches() {
        lockRefreshTokenCaches.clear();
    }

    /**
     * Holding this object's lock, each cached entity first gets the current access token, then its
     * request is reissued with the same path, tag, response class, type and listener. The list is
     * emptied only after every entry has been sent.
     */
    public void retryForLockRefreshTokenCaches() {
        synchronized (this) {
            for (RequestCache cache : lockRefreshTokenCaches) {
                //刷新token后将缓存的请求重新发起一次
                cache.entity.refreshAccessToken();
                Logger.error("重试缓存请求：" + cache.entity.getHeader().api);
                JMHttpRequest.request(cache.context, cache.path, cache.entity, cache.tag, cache.responseClass, cache.requestType, false, cache.listener);
            }

            clearLockRefreshTokenCaches();
        }
    }

    /**
     * Replaces any pending pay request; the arguments map in order to first, second, third, fifth
     * and sixth param.
     */
    public void setPayRequestCache(Context context, String activityId, String skuId, String buyQuantity, String authenticationType, String cooperator_id) {
        payRequestCache = new PayRequestCache();
        payRequestCache.firstParam = activityId;
        payRequestCache.secondParam = skuId;
        payRequestCache.thirdParam = buyQuantity;
        payRequestCache.context = context;
        payRequestCache.fifthParam = authenticationType;
        payRequestCache.sixthParam = cooperator_id;
    }

    /**
     * Consume-once read that throws NullPointerException when nothing is cached, so callers check
     * isPayRequestCacheNull first.
     */
    public PayRequestCache getPayRequestCache() {
        PayRequestCache cache = payRequestCache.copy();
        clearPayRequestCache();
        return cache;
    }

    public boolean isPayRequestCacheNull() {
        return payRequestCache == null;
    }

    public void clearPayRequestCache() {
        payRequestCache = null;
    }

    /**
     * Reads the listener without emptying the slot, and throws NullPointerException if no request
     * is cached.
     */
    public JMHttpRequest.INetworkListener getRequestListener() {
        return refreshTokenCache.listener;
    }

    public JMHttpRequest.IRefreshTokenListener getRefreshTokenListener() {
        return refreshTokenListener;
    }

    public void setRefreshTokenListener(JMHttpRequest.IRefreshTokenListener listener) {
        this.refreshTokenListener = listener;
    }

    public JumpBean getJumpBean() {
        return mJumpBeans.poll();
    }

    public void addJumpBean(JumpBean bean) {
        mJumpBeans.offer(bean);
    }

    public boolean isJumpNull() {
        return mJumpBeans.peek() == null;
    }

    /**
     * Overwrites the single slot and stores a null context, unlike addRequestCache.
     */
    public void setRequestCache(String path, BaseRequestEntity entity, String method, Class responseClass, int requestType, JMHttpRequest.INetworkListener listener) {
        refreshTokenCache = fillDataForCache(null, path, entity, method, responseClass, requestType, listener);
    }

    /**
     * 经字符偏移变换后的会话授权串
     */
    public String sessionAuthorization;

    /**
     * Shifts every character by a fixed amount: '.' by 61, ',' by 64 and any other by 49. Example:
     * "A" (65) becomes 'r' (114). Only the shifted form is kept, and a null argument throws
     * NullPointerException at toCharArray.
     */
    public void setSessionAuthorization(String sessionAuthorization) {
        char[] cs = sessionAuthorization.toCharArray();

        StringBuilder builder = new StringBuilder();

        for (char c : cs) {
            if (c == '.') {
                builder.append((char) (c + 61));
            } else if (c == ',') {
                builder.append((char) (c + 64));
            } else {
                builder.append((char) (c + 49));
            }
        }

        this.sessionAuthorization = builder.toString();
    }

    public String getSessionAuthorization() {
        return sessionAuthorization;
    }

    /**
     * The method argument is stored as the cache's tag.
     */
    private RequestCache fillDataForCache(Context context, String path, BaseRequestEntity entity, String method, Class responseClass, int requestType, JMHttpRequest.INetworkListener loadListener) {
        RequestCache cache = new RequestCache();
        cache.context = context;
        cache.path = path;
        cache.entity = entity;
        cache.tag = method;
        cache.responseClass = responseClass;
        cache.listener = loadListener;
        cache.requestType = requestType;
        return cache;
    }

    /**
     * Consume-once read that throws NullPointerException when the slot is empty; check
     * isRequestCacheNull first.
     */
    public RequestCache getRequestCache() {
        RequestCache cache = refreshTokenCache.copy();
        clearRequestCache();
        return cache;
    }

    public boolean isRequestCacheNull() {
        return refreshTokenCache == null;
    }

    public void clearRequestCache() {
        refreshTokenCache = null;
    }

    /**
     * Inner, non-static class, so each instance also holds a reference to the DataManager that
     * created it.
     */
    public class PayRequestCache {
        public String firstParam;
        public String secondParam;
        public String thirdParam;
        public String fifthParam;
        public String sixthParam;
        public Context context;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Shallow copy: the copy shares the same Context object.
         */
        public PayRequestCache copy() {
            PayRequestCache cache = new PayRequestCache();
            cache.firstParam = firstParam;
            cache.secondParam = secondParam;
            cache.thirdParam = thirdParam;
            cache.context = context;
            cache.fifthParam = fifthParam;
            cache.sixthParam = sixthParam;
            return cache;
        }
    }

    /**
     * Everything needed to reissue one request through JMHttpRequest.request.
     */
    public class RequestCache {
        public String path;
        public Class responseClass;
        public String tag;
        public BaseRequestEntity entity;
        public Context context;
        public JMHttpRequest.INetworkListener listener;
        public int requestType;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Shallow copy: entity and listener are shared, so refreshing the token on a copy's entity
         * also changes the original's entity.
         */
        public RequestCache copy() {
            RequestCache cache = new RequestCache();
            cache.context = context;
            cache.path = path;
            cache.entity = entity;
            cache.tag = tag;
            cache.listener = listener;
            cache.responseClass = responseClass;
            cache.requestType = requestType;
            return cache;
        }
    }


    public HashMap<String,Boolean> batterSaleAlert = new HashMap<>();
    public boolean isServerAllow = false;
}
