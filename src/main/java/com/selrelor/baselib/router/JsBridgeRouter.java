/*
 * Turns app-scheme URLs loaded in a WebView into native actions and answers the page through named
 * JavaScript callbacks. handleUrl checks the URL with RouteBuilder, joins host and path into a key
 * such as "jsbridge/pay", builds a decoded query map with parseQueryParams and splitQuery, and
 * switches on the key to one handler per action. Handlers read their arguments from that map, act
 * through the hosting BaseActivity, local broadcasts, network requests or SDK calls, and reply
 * through the shared static callbackSender. Asynchronous handlers keep the context and the
 * SoftReference, so a late reply goes to whatever WebView the reference still holds at that
 * moment.
 */
package com.selrelor.baselib.router;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.dialog.GridDialog;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.GridDialogBean;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.entity.JSShareResult;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.login.content.ShareContentWebPage;
import com.selrelor.baselib.login.manager.SsoLoginManager;
import com.selrelor.baselib.login.manager.SsoShareManager;
import com.selrelor.baselib.login.type.SsoLoginType;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.pay.PayCallback;
import com.selrelor.baselib.pay.PayInfo2;
import com.selrelor.baselib.pay.PayResult;
import com.selrelor.baselib.pay.PaymentInfo;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenBean;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ActivityStack;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.ShareConfig;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsBridge 对应的router实现
 */
public class JsBridgeRouter {
    /**
     * Public, static and non-final, so code elsewhere can replace it; every handler calls through
     * this field, so a replacement changes every later reply.
     */
    public static JsCallback callbackSender = new JsCallback() {
        // Runs window.JSBridge[methodName](json) in the page. A null result is passed as an
        // empty-string argument, which the destroy replies rely on. A null view covers both a
        // missing WebView and a SoftReference that has been cleared.
        @Override
        public void sendCallback(String methodName, JSCallbackRsp result, WebView view) {
            // The view's context is cast to Activity, so the WebView must have been created with
            // an Activity context; replies to a finishing activity are dropped.
            if (view == null || view.getContext() == null || ((Activity) view.getContext()).isFinishing()) {
                return;
            }
            // Both go in as quoted JS strings, so a quote in either stays text.
            view.loadUrl("javascript:window.JSBridge[" + JSONObject.quote(methodName) + "]("
                    + JSONObject.quote(result != null ? JSON.toJSONString(result) : "") + ");");
        }
    };

    /**
     * 拆分query，括号内的 '&' 不作为分隔符
     */
    static List<String> splitQuery(String query) {
        // Splits on '&' only at bracket depth zero, so JSON values can hold '&'. Example:
        // "a=1&b={x:1&y:2}&c=[3&4]" gives "a=1", "b={x:1&y:2}" and "c=[3&4]".
        List<String> queryPairs = new ArrayList<>();
        // One shared depth counter for both bracket kinds; '{' and '[' raise it and '}' and ']'
        // lower it without checking that they match, and a split happens only while it is exactly
        // zero.
        int stackNum = 0;
        int cursor = 0;
        StringBuilder item = new StringBuilder();
        while (cursor < query.length()) {
            char i = query.charAt(cursor);
            if (i == '&') {
                if (stackNum == 0) {
                    // Empty pieces are kept too, so "a=1&&b=2" yields an empty string between the
                    // pairs; parseQueryParams later drops it because it has no "=".
                    queryPairs.add(item.toString());
                    item = new StringBuilder();
                } else {
                    item.append(i);
                }

            } else if (i == '{' || i == '[') {
                //括号入栈
                stackNum++;
                item.append(i);
            } else if (i == '}' || i == ']') {
                //括号出栈
                stackNum--;
                item.append(i);
            } else {
                item.append(i);
            }
            cursor++;
        }
        // The last piece is always added, even when empty, so a trailing '&' leaves an empty final
        // element and an empty query gives a one-element list.
        queryPairs.add(item.toString());

        return queryPairs;
    }

    /***
     *
     * 解析Query 参数
     */
    public static Map<String, String> parseQueryParams(Uri uri) {
        Map<String, String> query_pairs_map = new HashMap<String, String>();
        // The query is taken still percent-encoded, so an encoded "%26" or "%7B" is neither a
        // separator nor a bracket for splitQuery; only each value is decoded afterwards.
        String query = uri.getEncodedQuery();

        // A null or blank query returns an empty map, so handlers see only missing keys and fall
        // back to their defaults.
        if (StringUtils.isBlank(query)) {
            return query_pairs_map;
        }

        List<String> query_pairs = splitQuery(query);
        for (String items : query_pairs) {
            // value 中可能含有 "="，第一个 "=" 之后的部分重新拼接为 value
            String[] params = items.split("=");
            if (params.length >= 2) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 1; i < params.length; i++) {
                    if (i > 1) {
                        sb.append("=");
                    }
                    sb.append(params[i]);
                }
                String value = sb.toString();
                try {
                    // URLDecoder also turns '+' into a space. Only the value is decoded; the key
                    // is stored as it appeared in the encoded query.
                    value = URLDecoder.decode(value, "UTF-8");

                    // A repeated key overwrites the earlier value, so the last occurrence wins.
                    query_pairs_map.put(new String(params[0]), value);

                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java runtime must support, so this branch is not
                    // reached in practice.
                    e.printStackTrace();
                }
            }
        }
        return query_pairs_map;
    }

    /**
     * Returns true when the URL is a route URL and was handled here, including unknown jsbridge
     * actions, which get an error reply. Returns false for URLs that are not route URLs and for
     * unknown actions under any other host, so the caller can handle them itself.
     */
    public static boolean handleUrl(String urlString, Context context, SoftReference<WebView> srWeb, Bundle bundle) {
        if (RouteBuilder.isRouteUrl(urlString)) {
            Uri uri = Uri.parse(urlString);
            String host = uri.getHost();
            String path = uri.getPath();
            String info = host + path;
            Map<String, String> params = parseQueryParams(uri);
            switch (info) {

                case "withhold/agreement":
                case "withhold/agreement_pay":
                    sendWithholdResult(context, params, info);
                    break;
                case "jsbridge/share_button":
                    showSharePanel(context, params);
                    break;
                case "jsbridge/share":
                    dispatchLifecycleEvent(context, params, srWeb);
                    break;
                case "jsbridge/pay":
                    startPayment(context, params, srWeb);
                    break;
                case "jsbridge/page_title":
                    setPageTitle(context, params, srWeb);
                    break;
                case "jsbridge/qrcode":
                    openQrCode(context, params, srWeb);
                    break;
                case "action/tel":
                    callPhone(context, params);
                    break;
                case "action/share":
                    share(context, params, urlString, srWeb);
                    break;
                case "action/bind":
                    bindThirdParty(context, params);
                    break;
                case "page/launchwxmini":
                    launchMiniProgram(context, params, info);
                    break;
                case "jsbridge/show":
                case "jsbridge/hide":
                case "jsbridge/unload":
                case "jsbridge/screen_show":
                case "jsbridge/screen_hide":
                    // The five page events share one handler, which branches on the same key again
                    // to pick the activity hook.
                    dispatchPageEvent(context, params, info, srWeb);
                    break;
                case "jsbridge/loading":
                    toggleLoading(context, params, srWeb);
                    break;
                case "jsbridge/refresh_token":
                    refreshToken(context, params, srWeb);
                    break;
                case "jsbridge/request_token":
                    requestToken(context, params, srWeb);
                    break;
                case "jsbridge/update_userinfo":
                    fetchUserInfo(context, urlString, params, srWeb);
                    break;
                case "action/back":
                    // Closes only the activity that holds the WebView; a non-Activity context is
                    // ignored, but the route still counts as handled.
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    break;
                case "action/toast":
                    showToast(context, params);
                    break;
                case "action/rent_callback":
                    // The bundle passed by the caller is read in handleRentCallback without a null
                    // check, so callers must supply one for this route.
                    handleRentCallback(context, urlString, bundle);
                    break;

                default:
                    // Unknown actions under "jsbridge" still consume the URL and reply with code
                    // -110 when a callback name is given; any other host falls through to the
                    // caller.
                    if ("jsbridge".equals(host)) {
                        // 向WebView返回错误码
                        String callback = "";
                        if (params.containsKey("callback")) {
                            callback = params.get("callback");
                        }
                        if (!StringUtils.isBlank(callback) && srWeb != null) {
                            callbackSender.sendCallback(callback, new JSCallbackRsp(-110), srWeb.get());
                        }
                        break;
                    } else {
                        return false;
                    }
            }

            return true;
        }
        return false;
    }

    private static void showToast(Context context, Map<String, String> params) {
        // Does nothing when "text" is absent; the context argument is not used.
        if (params.containsKey("text")) {
            String toastStr = params.get("text");
            ToastUtils.show(toastStr);
        }
    }

    private static void launchMiniProgram(Context context, Map<String, String> params, String action) {
        // Missing parameters fall back to empty strings, and the type falls back to "0".
        String username = params.containsKey("username") ? params.get("username") : "";
        String pathl = params.containsKey("path") ? params.get("path") : "";
        String programtype = params.containsKey("programtype") ? params.get("programtype") : "0";

        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, "");

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = pathl;             // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。

        try {
            // A non-numeric programtype, which Integer.parseInt rejects, selects the release mini
            // program type instead.
            req.miniprogramType = Integer.parseInt(programtype);
        } catch (Exception e) {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        }

        // Two increasing thresholds on the reported support-API level pick between three outcomes:
        // not installed or below the first threshold shows one toast, below the second shows the
        // "not supported" toast, and anything higher sends the launch request.
        if (!mWxApi.isWXAppInstalled() || mWxApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.show("");
        } else if (mWxApi.getWXAppSupportAPI() < 620756993) {
            ToastUtils.show("当前微信版本不支持小程序");
        } else {
            mWxApi.sendReq(req);
        }
    }

    /**
     * Asks TokenUtils to load the user info for the route URL. On success it broadcasts a local
     * home-refresh intent and replies code 0; on failure it replies with the error code and
     * message. No reply is sent when no callback name was given.
     */
    static void fetchUserInfo(Context context, String routeUrl, Map<String, String> params, SoftReference<WebView> srWeb) {
        String callback = params.containsKey("callback") ? params.get("callback") : "";
        TokenUtils.getUserInfo(context, routeUrl, new TokenUtils.UserInfoCallback() {
            @Override
            public void onSuccess() {
                // The broadcast is sent even when the page gave no callback, so other screens
                // refresh regardless.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                if (srWeb != null && !StringUtils.isBlank(callback)) {
                    callbackSender.sendCallback(callback, new JSCallbackRsp(0), srWeb.get());
                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity res) {
                if (srWeb != null && !StringUtils.isBlank(callback)) {
                    callbackSender.sendCallback(callback,
                            new JSCallbackRsp(errorCode, null, res.errorMsg), srWeb.get());
                }
            }
        });
    }

    /**
     * 切换加载条
     */
    static void toggleLoading(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        // Needs a non-blank action_type and a BaseActivity host that is not finishing. "show" and
        // "hide" toggle the activity's loading view.
        String type = "";
        if (params.containsKey("action_type")) {
            type = params.get("action_type");
        }
        String callback = "";
        if (params.containsKey("callback")) {
            callback = params.get("callback");
        }
        if (StringUtils.isBlank(type)) {
            return;
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing()) {
                return;
            }
            switch (type) {
                case "show":
                    activity.showLoading();
                    break;
                case "hide":
                    activity.hideLoading();
                    break;
            }
            // The code-0 reply is sent for any non-blank action_type, including values the switch
            // ignores.
            if (srWeb != null && !StringUtils.isBlank(callback)) {
                callbackSender.sendCallback(callback, new JSCallbackRsp(0), srWeb.get());
            }
        }
    }

    /**
     * WebView页面事件
     */
    static void dispatchPageEvent(Context context, Map<String, String> params, String info,
                                  SoftReference<WebView> srWeb) {
        // Each of the five routes maps to one BaseActivity hook. The hook receives the callback
        // name only when action_type is "register"; any other type passes an empty name.
        String type = "";
        if (params.containsKey("action_type")) {
            type = params.get("action_type");
        }
        String callback = "";
        if (params.containsKey("callback")) {
            callback = params.get("callback");
        }
        if (StringUtils.isBlank(type)) {
            return;
        }
        if (context instanceof BaseActivity) {

            switch (info) {
                case "jsbridge/show":
                    String showCallback = "register".equals(type) ? callback : "";
                    ((BaseActivity) context).onShowTip(showCallback);
                    break;
                case "jsbridge/hide":
                    String hideCallback = "register".equals(type) ? callback : "";
                    ((BaseActivity) context).onError2(hideCallback);
                    break;
                case "jsbridge/unload":
                    String unloadCallback = "register".equals(type) ? callback : "";
                    ((BaseActivity) context).onDebug(unloadCallback);
                    break;
                case "jsbridge/screen_show":
                    String screenShowCallback = "register".equals(type) ? callback : "";
                    ((BaseActivity) context).onInfo2(screenShowCallback);
                    break;
                case "jsbridge/screen_hide":
                    String screenHideCallback = "register".equals(type) ? callback : "";
                    ((BaseActivity) context).onSuccess2(screenHideCallback);
                    break;
            }

            // 销毁事件需要在这里直接发出回调
            if ("destroy".equals(type) && srWeb != null && !StringUtils.isBlank(callback)) {
                callbackSender.sendCallback(callback, null, srWeb.get());
            }
        }
    }

    /**
     * Serves "jsbridge/share": the BaseActivity's onMessage hook gets the callback name only for
     * action_type "register" and an empty name otherwise.
     */
    static void dispatchLifecycleEvent(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        String type = "";
        if (params.containsKey("action_type")) {
            type = params.get("action_type");
        }
        String callback = "";
        if (params.containsKey("callback")) {
            callback = params.get("callback");
        }
        if (StringUtils.isBlank(type)) {
            return;
        }
        if (context instanceof BaseActivity) {
            String loadCallback = "register".equals(type) ? callback : "";
            ((BaseActivity) context).onMessage(loadCallback);
        }
        // 销毁事件需要在这里直接发出回调
        if ("destroy".equals(type) && srWeb != null && !StringUtils.isBlank(callback)) {
            callbackSender.sendCallback(callback, null, srWeb.get());
        }
    }

    /**
     * 刷新token
     */
    static void refreshToken(final Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        String callback = "";
        if (params.containsKey("callback")) {
            callback = params.get("callback");
        }
        String label = "";
        if (params.containsKey("label")) {
            label = params.get("label");
        }

        // Without a callback name nothing happens at all, so the stored token is not cleared
        // either.
        if (StringUtils.isBlank(callback)) {
            return;
        }

        final String c = callback;
        final String l = label;

        // The access token is cleared from preferences and memory before refreshing; requestToken
        // reads the same in-memory field and opens the login page while it stays empty.
        SharedPreferencesHelper.getInstance().remove("user", "access_token");
        DataManager.getInstance().accessToken = "";

        String refreshToken = DataManager.getInstance().refreshToken;
        if (!StringUtils.isBlank(refreshToken)) {
            // The refresh runs only with a stored refresh token; every outcome either replies to
            // the page or opens the login page.
            TokenUtils.refreshToken(context, refreshToken, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(BaseResponseEntity response) {
                    if (srWeb != null) {
                        // The response body must be a TokenBean. The uid and pretty_uid are copied
                        // from DataManager so the page receives the full identity together with
                        // the new tokens.
                        TokenBean body = (TokenBean) response.bodyEntity;
                        body.uid = DataManager.getInstance().uid;
                        body.pretty_uid = DataManager.getInstance().prettyUid;
                        callbackSender.sendCallback(c, new JSCallbackRsp(0, body, null), srWeb.get());
                    }
                }

                @Override
                public void onError(int errorCode, ErrorResponseEntity errorResponseEntity) {
                    // Only this exact network-failure message is reported to the page as code -1;
                    // any other error sends the user to the login page with the callback
                    // registered.
                    if ("网络不给力,请稍后重试".equals(errorResponseEntity.errorMsg)) {
                        if (srWeb != null) {
                            callbackSender.sendCallback(c, new JSCallbackRsp(-1, errorResponseEntity.errorMsg, null), srWeb.get());
                        }
                    } else {
                        openLoginPage(context, c, l);
                    }
                }
            });
        } else {
            openLoginPage(context, c, l);
        }
    }

    /**
     * 返回token
     */
    static void requestToken(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        String callback = "";
        if (params.containsKey("callback")) {
            callback = params.get("callback");
        }
        String label = "";
        if (params.containsKey("label")) {
            label = params.get("label");
        }
        if (StringUtils.isBlank(callback)) {
            return;
        }

        // Reads the in-memory login state only; no network call is made on this path.
        String accessToken = DataManager.getInstance().accessToken;
        String refreshToken = DataManager.getInstance().refreshToken;
        String uid = DataManager.getInstance().uid;
        if (StringUtils.isBlank(accessToken)) {
            // 未登录，打开登录页
            openLoginPage(context, callback, label);
        } else {
            if (srWeb != null) {
                // Unlike refreshToken, this reply carries no pretty_uid.
                TokenBean tokenBean = new TokenBean();
                tokenBean.refresh_token = refreshToken;
                tokenBean.access_token = accessToken;
                tokenBean.uid = uid;
                callbackSender.sendCallback(callback, new JSCallbackRsp(0, tokenBean, null), srWeb.get());
            }
        }
    }

    /**
     * Works only for a BaseActivity host. The callback name is handed to the activity's onHideTip
     * hook before the login route opens with the label as an extra.
     */
    static void openLoginPage(Context context, String callback, String label) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onHideTip(callback);
            Bundle bundle = new Bundle();
            bundle.putString("label", label);
            RouteBuilder.create("sharepower://page/login").addExtras2(bundle).open(context);
        }
    }

    static void startPayment(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        String channel = "";
        if (params.containsKey("channel")) {
            channel = params.get("channel");
        }
        String item = "";
        if (params.containsKey("params")) {
            item = params.get("params");
        }
        // Both the channel and the JSON "params" value are required; without either the request is
        // dropped silently and no callback is sent.
        if (StringUtils.isBlank(channel) || StringUtils.isBlank(item)) {
            return;
        }
        // fastjson maps the "params" JSON onto PaymentInfo, and AlipayPayInfo.createPayInfo builds
        // the channel-specific request passed to dispatchToChannel.
        PaymentInfo paymentInfo = JSON.parseObject(item, PaymentInfo.class);
        final String c = params.containsKey("callback") ? params.get("callback") : "";
        PayInfo2 bean = AlipayPayInfo.createPayInfo(channel, null, paymentInfo);

        AlipayPayInfo.dispatchToChannel(context, channel, bean, new PayCallback<Object>() {
            @Override
            public void onSuccess(String channel, PayResult<Object> res) {
                if (srWeb != null && !StringUtils.isBlank(c)) {
                    // Success replies code 0 with no data; the other three outcomes reply with the
                    // payment result code and a message.
                    JSCallbackRsp rsp = new JSCallbackRsp(0);
                    callbackSender.sendCallback(c, rsp, srWeb.get());
                }
            }

            @Override
            public void onFailure(String channel, PayResult<Object> res) {
                if (srWeb != null && !StringUtils.isBlank(c)) {
                    // The message is empty when res.data is null; otherwise it is the string form
                    // of res itself.
                    JSCallbackRsp rsp = new JSCallbackRsp(res.code, null, null == res.data ? "" : res.toString());
                    callbackSender.sendCallback(c, rsp, srWeb.get());
                }
            }

            @Override
            public void onCancel(String channel, PayResult<Object> res) {
                if (srWeb != null && !StringUtils.isBlank(c)) {
                    // The message is empty when res.data is null, otherwise the text of res.data.
                    JSCallbackRsp rsp = new JSCallbackRsp(res.code, null, null == res.data ? "" : res.data.toString());
                    callbackSender.sendCallback(c, rsp, srWeb.get());
                }
            }

            @Override
            public void onError(String channel, PayResult<Object> res) {
                if (srWeb != null && !StringUtils.isBlank(c)) {
                    JSCallbackRsp rsp = new JSCallbackRsp(res.code, null, null == res.data ? "" : res.data.toString());
                    callbackSender.sendCallback(c, rsp, srWeb.get());
                }
            }
        });
    }

    private static void showSharePanel(Context context, Map<String, String> params) {
        // The share scheme, the callback name and whether action_type equals "show" are passed to
        // the activity's onLoadComplete hook; nothing happens for a host that is not a
        // BaseActivity.
        String backDL = params.containsKey("share_scheme") ? params.get("share_scheme") : "";
        String actionType = params.containsKey("action_type") ? params.get("action_type") : "";
        String callback = params.containsKey("callback") ? params.get("callback") : "";

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).onLoadComplete(callback, backDL, "show".equals(actionType));
        }
    }

    /**
     * 显示分享界面
     */
    static void share(final Context context, Map<String, String> params, String fromUrl, final SoftReference<WebView> srWeb) {
        String shareContent = params.containsKey("share_content") ? params.get("share_content") : "";
        String sharePlatform = params.containsKey("share_platform") ? params.get("share_platform") : "";
        // The share content is fastjson-parsed from the share_content parameter.
        final ShareContentWebPage page = JSON.parseObject(shareContent, ShareContentWebPage.class);
        // The reply name comes from the activity's getCustomTitle, not from the URL parameters;
        // for a host that is not a BaseActivity it is empty and no share replies are sent.
        final String callbackName = context instanceof BaseActivity ? ((BaseActivity) context).getCustomTitle() : "";
        List<GridDialogBean> list = buildShareOptions(sharePlatform);
        // A single option shares at once; zero or several options go through the grid dialog,
        // whose click handler runs the same shareToPlatform call.
        if (list.size() == 1) {
            // 直接分享
            shareToPlatform(list.get(0).type, page, callbackName, context, srWeb);
        } else {
            // 显示分享列表
            DialogFactory.createGridDialog(context, list, new GridDialog.OnGridItemClickListener() {
                @Override
                public void onItemClick2(GridDialogBean item, View view) {
                    shareToPlatform(item.type, page, callbackName, context, srWeb);
                }
            });
        }
    }

    private static void shareToPlatform(String platform, final ShareContentWebPage page, String callbackName, Context context, final SoftReference<WebView> srWeb) {
        if (platform == "copy_link") {
            // 拷贝链接
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("share_link", page.getURL());
            cmb.setPrimaryClip(mClipData);
            ToastUtils.show("链接已复制到粘贴板");
        } else {
            try {
                // The thumbnail is normally image_url; for wechatSession, a page that sets both
                // mp_path and mp_image_url uses the mini program image instead.
                String url = page.image_url;
                if(platform .equals("wechatSession")) {
                    if(!StringUtils.isBlank(page.mp_path)&&!StringUtils.isBlank(page.mp_image_url)) {
                        url = page.mp_image_url;
                    }
                }
                final String imageUrl = url;


                // The image is loaded with a blocking Glide call on an I/O thread and delivered on
                // the main thread. An exception thrown inside subscribe reaches onError below, and
                // no share happens in that case.
                Observable.create(new ObservableOnSubscribe<Bitmap>() {

                    @Override
                    public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                        // Integer.MIN_VALUE for both sizes is Glide's SIZE_ORIGINAL value, so the
                        // bitmap keeps its full size.
                        emitter.onNext(Glide.with(context).asBitmap().load(imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Order matters: the thumbnail is set, a "click" reply is sent, and only
                        // then is the share started.
                        page.setThumbBmp(bitmap);

                        if (!StringUtils.isBlank(callbackName) && srWeb != null) {
                            callbackSender.sendCallback(callbackName,
                                    new JSCallbackRsp(0, new JSShareResult("click", platform), null),
                                    srWeb.get());
                        }

                        SsoShareManager.share(context, platform, page, new SsoShareManager.ShareStateListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // A successful share replies "success" with the platform name; a
                                // cancel shows a toast and sends no reply.
                                super.onSuccess(data);
                                if (!StringUtils.isBlank(callbackName) && srWeb != null) {
                                    callbackSender.sendCallback(callbackName,
                                            new JSCallbackRsp(0, new JSShareResult("success", platform),
                                                    null),
                                            srWeb.get());
                                }
                                ToastUtils.show("");
                            }

                            @Override
                            public void onCancel() {
                                super.onCancel();
                                ToastUtils.show("");
                            }

                            @Override
                            public void onError(int statusCode, String message) {
                                super.onError(statusCode, message);
                                // A failed share replies code 41 with the SDK message, which is
                                // also shown as a toast.
                                if (!StringUtils.isBlank(callbackName) && srWeb != null) {
                                    callbackSender.sendCallback(callbackName,
                                            new JSCallbackRsp(41, null,
                                                    message),
                                            srWeb.get());
                                }
                                ToastUtils.show(message);
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Concatenating with an empty string turns a null message into the text
                        // "null". Debug builds show the raw error, while other builds show a fixed
                        // download-failure toast.
                        String err = "" + e.getMessage();
                        Logger.error(err);
                        if (Constant.ENVIRONMENT.IS_DEBUG)
                            ToastUtils.show(err);
                        else
                            ToastUtils.show("图片下载失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception ex) {
                // Catches only failures while building and subscribing; errors in the background
                // load go to onError instead.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Builds the share options. With no usable sharePlatform, every configured channel is returned
     * in config order; otherwise only the requested types are kept, each replaced by its
     * configured entry, so text and icon always come from ShareConfig.
     */
    static List<GridDialogBean> buildShareOptions(String sharePlatform) {
        Map<String, GridDialogBean> map = new HashMap<>();
        // shareChannels, shareTitles and shareIcons are parallel arrays read at the same index, so
        // the title and icon arrays must be at least as long as the channel array.
        for (int i = 0; i < ShareConfig.shareChannels.length; i++) {
            GridDialogBean item = new GridDialogBean();
            item.type = ShareConfig.shareChannels[i];
            item.text = ShareConfig.shareTitles[i];
            item.imgRes = ShareConfig.shareIcons[i];
            map.put(item.type, item);
        }
        List<GridDialogBean> list = null;
        if (!StringUtils.isBlank(sharePlatform)) {
            // A blank value, a JSON null or an empty array all fall back to the full list below.
            list = JSON.parseArray(sharePlatform, GridDialogBean.class);
        }
        if (list == null || list.isEmpty()) {
            list = new ArrayList<>();
            for (int i = 0; i < ShareConfig.shareChannels.length; i++) {
                list.add(map.get(ShareConfig.shareChannels[i]));
            }
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                GridDialogBean item = list.get(i);
                // Example: [{"type":"copy_link"},{"type":"x"}] becomes [configured copy_link,
                // null] when "x" has no configured channel. A type requested twice maps to the
                // same bean and appears twice.
                list.set(i, map.get(item.type));
            }
            // A type with no configured channel has no entry, so it is left out.
            list.removeAll(Collections.singleton(null));
        }
        return list;
    }

    /**
     * 拨打电话
     */
    static void callPhone(Context context, Map<String, String> params) {
        if (params.containsKey("phone")) {
            // Concatenating with an empty string turns a null value into the text "null"; without
            // a "phone" key nothing starts.
            String phone = "" + params.get("phone");
            // The app's CallPhoneActivity puts the number into the dialer.
            Intent intent = new Intent().setClassName(context, "com.jm.jiedian.activities.CallPhoneActivity");
            intent.putExtra("phone", phone);
            context.startActivity(intent);
        }
    }

    static void handleRentCallback(Context context, String url, Bundle bundle) {
        // 只剩一个页面时通过启动页处理该链接
        Activity curAty = ActivityStack.getTopActivity();
        // The bundle must be non-null; need_finish defaults to false when absent.
        boolean isFinish = bundle.getBoolean("need_finish");
        // With only one activity on the stack, the URL goes to the splash route under
        // from_deep_link_url instead of to the server.
        if (ActivityStack.getActivityCount() == 1 && curAty != null) {
            Bundle bd = new Bundle();
            bd.putString("from_deep_link_url", url);
            RouteBuilder.create("sharepower://page/splash").addExtras2(bd).open(context);
            if (isFinish && context instanceof Activity) {
                ((Activity) context).finish();
            }
        } else {
            // Otherwise the full callback URL is posted to the server as the request body, and
            // BorrowBattery is the expected response type.
            BaseRequestEntity req = new BaseRequestEntity();
            req.setHeader("", "sharedCharging", "YZhima.appRentCallBack");
            Map<String, Object> body = new HashMap<>();
            body.put("url", url);
            req.setBody(body);
            JMHttpRequest.request(context, "action/rent_callback", req, BorrowBattery.class, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(BaseResponseEntity response) {
                    // 返回弹窗地址时保留当前页面
                    boolean up = true;
                    // A response header URL containing "action/dialog" keeps the current page
                    // open; any other URL, or none, lets need_finish close it.
                    if (response.header != null && !TextUtils.isEmpty(response.header.url)) {
                        String rUrl = response.header.url;
                        if (rUrl.contains("action/dialog")) {
                            up = false;
                        }
                    }
                    if (isFinish && up && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    // Success and failure both record a payResult statistics event with an empty
                    // payChannel, differing only in the result value.
                    JSONObject result = new JSONObject();
                    try {
                        result.put("payChannel", "");
                        result.put("result", "success");
                    } catch (JSONException e) {
                        // JSONObject.put throws only for a null key or a non-finite number, so
                        // this catch is not reached with these string values.
                        e.printStackTrace();
                    }
                    StatisticsTracker.track("payResult", result);
                }

                @Override
                public void onError(int errorCode, ErrorResponseEntity errorResponseEntity) {
                    Logger.error("api =YZhima.appRentCallBack" + ";code =" + errorCode + ";msg =" + errorResponseEntity.errorMsg + "; body =" + url);
                    // On failure the page closes whenever need_finish is set, with no check of the
                    // response.
                    if (isFinish && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    JSONObject result = new JSONObject();
                    try {
                        result.put("payChannel", "");
                        result.put("result", "fail");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsTracker.track("payResult", result);
                }
            });
        }
    }

    static void setPageTitle(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        // A missing title sets an empty one; the reply is sent only after the title is applied on
        // a BaseActivity host.
        String title = params.containsKey("title") ? params.get("title") : "";
        String callback = params.containsKey("callback") ? params.get("callback") : "";
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).setTitle(title);
            if (srWeb != null && !StringUtils.isBlank(callback)) {
                JSCallbackRsp rsp = new JSCallbackRsp(0);
                callbackSender.sendCallback(callback, rsp, srWeb.get());
            }
        }
    }

    static void openQrCode(Context context, Map<String, String> params, SoftReference<WebView> srWeb) {
        String callback = params.containsKey("callback") ? params.get("callback") : "";
        String qrTitle = params.containsKey("page_title") ? params.get("page_title") : "";
        if (context instanceof BaseActivity) {
            // Both the callback name and the page title are required; the callback goes to the
            // activity's onWarning hook before the QR code page opens.
            if (StringUtils.isBlank(callback) || StringUtils.isBlank(qrTitle))
                return;
            ((BaseActivity) context).onWarning(callback);
            Bundle bundle = new Bundle();
            bundle.putString("page_title", qrTitle);
            // The QR code page receives page_title and the fixed flag "1".
            bundle.putString("flag", "1");
            RouteBuilder.create("sharepower://page/qrcode").addExtras2(bundle).open(context);
        }
    }

    static void sendWithholdResult(Context context, Map<String, String> params, String info) {
        String result = params.containsKey("withhold_status") ? params.get("withhold_status") : "";
        String channel = params.containsKey("channel") ? params.get("channel") : "";
        String isSuccess = params.containsKey("is_success") ? params.get("is_success") : "";
        String action = info;
        // Both routes send the same local broadcast action; only the "action" extra, which holds
        // the route key, and the type and contents of "result" differ between them.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("action", action);
        switch (info) {
            case "withhold/agreement":
                boolean isSuc = "".equals(isSuccess);
                bundle.putBoolean("result", isSuc);
                Intent withholdAgreementIntent = new Intent("com.jm.jiedian.WITHOUT_CODE_RESULT");
                withholdAgreementIntent.putExtras(bundle);
                manager.sendBroadcast(withholdAgreementIntent);
                break;
            case "withhold/agreement_pay":
                // The pay variant also carries the order id and sends withhold_status as a string
                // result instead of a boolean.
                String orderId = params.containsKey("order_id") ? params.get("order_id") : "";
                bundle.putString("result", result);
                bundle.putString("orderId", orderId);
                Intent withholdAgreementPayIntent = new Intent("com.jm.jiedian.WITHOUT_CODE_RESULT");
                withholdAgreementPayIntent.putExtras(bundle);
                manager.sendBroadcast(withholdAgreementPayIntent);
                break;
        }
    }

    static void bindThirdParty(final Context context, Map<String, String> params) {
        String platform = params.containsKey("platform") ? params.get("platform") : "";
        String ssoLoginType = "";
        final String platformName = platform;
        // Only "wechat" and "alipay" map to a login type; any other platform leaves the type as an
        // empty string.
        switch (platform) {
            case "wechat":
                ssoLoginType = SsoLoginType.WEIXIN;
                break;
            case "alipay":
                ssoLoginType = SsoLoginType.ALIPAY;
                break;
        }
        ((BaseActivity) context).showLoading();
        SsoLoginManager.login(context, ssoLoginType, new SsoLoginManager.LoginListener() {
            @Override
            public void onSuccess(String accessToken, String openId, long expires_in, @Nullable String extInfo) {
                super.onSuccess(accessToken, openId, expires_in, extInfo);
                // extInfo is parsed as a JSON map; a "code" entry is broadcast as THIRD_BIND
                // together with the platform name, and the loading view is not hidden on that
                // path.
                Map map = JSON.parseObject(extInfo, Map.class);
                if (map != null && map.containsKey("code")) {
                    Intent intent = new Intent("com.jm.jiedian.THIRD_BIND");
                    // The code value is cast to String, so a non-string code in extInfo would fail
                    // here.
                    intent.putExtra("code", (String) map.get("code"));
                    intent.putExtra("platform", platformName);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    ((BaseActivity) context).hideLoading();
                    ToastUtils.show("");
                }
            }

            @Override
            public void onError(int errorCode, @NonNull ErrorResponseEntity errorResponseEntity) {
                // Errors and cancels both hide the loading view; only errors show the message.
                super.onError(errorCode, errorResponseEntity);
                ((BaseActivity) context).hideLoading();
                ToastUtils.show(errorResponseEntity.errorMsg);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ((BaseActivity) context).hideLoading();
            }
        });
    }

    /**
     * Single-method interface implemented by callbackSender; implementations receive the
     * JavaScript function name, a response that may be null and a WebView that may be null.
     */
    public interface JsCallback {
        /**
         * 发送回调消息
         *
         * @param methodName 回调方法名
         * @param srWeb      接收消息的WebView
         */
        void sendCallback(String methodName, JSCallbackRsp result, WebView srWeb);
    }
}
