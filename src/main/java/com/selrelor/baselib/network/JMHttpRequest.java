/*
 * Sends a BaseRequestEntity through ApiService.postDynamic, parses the reply into the caller's
 * BaseRsp class and reports the outcome to an INetworkListener. Every overload ends in one of two
 * full methods. request subscribes an inline Observer. requestWithDisposable subscribes consumer
 * classes that call back into onDisposableResponse and onDisposableError, and it returns the
 * Disposable to the caller. Both follow the same order: network check, optional loading dialog, a
 * timeout timer that reports to StatisticsTracker, registration in RequestManager by api name,
 * then cleanup of timer, dialog and registration on reply, error or dispose. Server actions are
 * handled in handleWithAction before the result code is read, and token-expiry errors go to the
 * login flows at the bottom, which keep pending state in DataManager.
 */
package com.selrelor.baselib.network;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.selrelor.baselib.ApiService;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.CheckPayResult;
import com.selrelor.baselib.entity.InformBean;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import org.json.JSONObject;

public class JMHttpRequest {

    /**
     * Default path given to postDynamic by every overload that takes no method argument.
     */
    public static final String COMMON_METHOD = "index.php";
    private static final String TAG = "JMHttpRequest";
    /**
     * Shared by all requests. Only the overload with an isShowToast argument changes it, and the
     * value then holds for every later request until that overload is called again. It is read
     * only in handleWithAction, for a toast action whose body is a CheckPayResult.
     */
    private static boolean isShowToast = true;

    /**
     * Defaults: method COMMON_METHOD, requestType 0, no loading dialog.
     */
    public static void request(@NonNull final Context context,
                               String url,
                               @NonNull final BaseRequestEntity baseRequestEntity,
                               final Class<? extends BaseRsp> cls,
                               INetworkListener networkListener) {

        request(context,url, baseRequestEntity, COMMON_METHOD, cls, 0,
                false, networkListener);

    }

    public static void request(@NonNull Context context
            , String url, @NonNull BaseRequestEntity baseRequestEntity,
                               int requestType,
                               Class<? extends BaseRsp> cls,
                               boolean isShowDialog,
                               boolean isShowToast,
                               INetworkListener networkListener) {
        // Written before the request is sent, so the handleWithAction call for this reply reads
        // the value given here.
        JMHttpRequest.isShowToast = isShowToast;
        request(context, url,baseRequestEntity, COMMON_METHOD, cls, requestType, isShowDialog, networkListener);
    }

    /**
     * Same as the full request with method COMMON_METHOD; the static isShowToast is left as it is.
     */
    public static void request(@NonNull Context context,
                               String url,
                               @NonNull BaseRequestEntity baseRequestEntity, int requestType,
                               Class<? extends BaseRsp> cls,
                               boolean isShowDialog,
                               INetworkListener networkListener) {

        request(context,url, baseRequestEntity, COMMON_METHOD, cls, requestType, isShowDialog, networkListener);
    }

  /**
     * 返回Disposable
     */
    public static Disposable requestWithDisposable(@NonNull Context context
            ,String url, @NonNull BaseRequestEntity baseRequestEntity,
                                                   int requestType,
                                                   Class<? extends BaseRsp> cls,
                                                   boolean isShowDialog,
                                                   INetworkListener networkListener) {

        // Returns null when no network is available, as the full overload does.
        return requestWithDisposable(context,url, baseRequestEntity, COMMON_METHOD, cls, requestType,
                isShowDialog, networkListener);

    }

    /**
     * Same as the full request with method COMMON_METHOD and requestType 0.
     */
    public static void request(@NonNull Context context, String url, @NonNull BaseRequestEntity baseRequestEntity,
                               Class<? extends BaseRsp> cls,
                               boolean isShowDialog,
                               INetworkListener networkListener) {
        request(context,url, baseRequestEntity, COMMON_METHOD, cls, 0,
                isShowDialog, networkListener);
    }

    /**
     * url is not sent with the call; it is kept only for the refresh-token relogin and token-lock
     * cache paths in onError, which store it with method, cls, requestType and the listener so the
     * request can be issued again later.
     */
    public static void request(@NonNull final Context context,
                               final String url,
                               @NonNull BaseRequestEntity baseRequestEntity,
                               String method,
                               final Class<? extends BaseRsp> cls,
                               int requestType,
                               boolean isShowDialog,
                               final INetworkListener networkListener) {
        // The request must carry a header: its api name tags every log line and keys the
        // RequestManager entry.
        final String api = baseRequestEntity.getHeader().api;
        //无网
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("网络不给力,请稍后重试");
            if (networkListener != null) {
                // Without network the listener gets -110 with an empty error entity, and no
                // loading or timer is started, so nothing needs cleanup.
                networkListener.onError(-110, new ErrorResponseEntity(""));
            }
            return;
        }

        // Loading is shown only for a BaseActivity context; each cleanup path below hides it under
        // the same test, so show and hide stay paired.
        if (isShowDialog && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        final BaseRequestEntity requestEntity = baseRequestEntity;
        //超时未返回则上报，收到结果后取消
        Disposable timeoutOb = Observable.timer(UserConfigTools.getServerTimeoutInterval(), TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Logger.error(TAG,"api " + requestEntity.getHeader().api + " timeout, report to server");
                final JSONObject object = new JSONObject();
                object.put("apiName", requestEntity.getHeader().api);
                StatisticsTracker.track("serverTimeout", object);
            }
        });

        // Order of the chain: postDynamic builds the call, DefaultTransformer is applied, map
        // parses the body, doOnDispose cleans up if the subscription is disposed, and the Observer
        // dispatches the result.
        ServiceFactory.createService(ApiService.class)
                .postDynamic(method, baseRequestEntity)
                .compose(new DefaultTransformer<BaseResponseEntity>())
                .map(new Function<BaseResponseEntity, BaseResponseEntity>() {
                    @Override
                    public BaseResponseEntity apply(BaseResponseEntity baseResponseEntity) throws Exception {
                        // A stopService reply skips the cls parse and goes through
                        // parseForStopAction; handleWithAction later casts its actionEntity to
                        // InformBean. Every other reply is parsed into cls using requestType.
                        if (baseResponseEntity != null &&
                                baseResponseEntity.header != null &&
                                "stopService".equals(baseResponseEntity.header.action)) {
                            baseResponseEntity.parseForStopAction();
                        } else {
                            baseResponseEntity.parse(cls, requestType);
                        }
                        return baseResponseEntity;
                    }
                }).doOnDispose(onDispose(timeoutOb, isShowDialog, context, baseRequestEntity)).subscribe(new Observer<BaseResponseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is stored under the api name while in flight; onNext, onError
                // and the dispose action each remove it.
                RequestManager.getInstance().put(baseRequestEntity.getHeader().api, d);
            }

            @Override
            public void onNext(BaseResponseEntity value) {
                // The reply has arrived, so the pending timeout report is cancelled before
                // anything else.
                timeoutOb.dispose();
                //记录当前请求为成功
                DataManager.getInstance().addDnsCount(true);

                if (isShowDialog && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoading();
                }

                // Removed before any listener call, so the entry is already gone when the listener
                // runs.
                RequestManager.getInstance().remove(baseRequestEntity.getHeader().api);

                // Actions run before the code check. toast and jump return false, so the listener
                // still gets onSuccess or onError below. A built dialog returns true and the
                // listener hears nothing more. stopService returns true after calling onError
                // itself.
                boolean isHandled = handleWithAction(context, value, networkListener);

                if (!isHandled) {
                    if (value != null && value.header != null) {
                        // Code 0 is success. Any other code goes to onError with the header's
                        // action and message; for example, code 1001 gives onError(1001, ...).
                        if (value.header.code == 0) {
                            if (networkListener != null) {
                                networkListener.onSuccess(value);
                            }
                        } else {
                            Logger.error(TAG, new StringBuffer(api)
                                    .append(": code =").append(value.header.code)
                                    .append("; message =").append(value.header.message).toString());
                            if (networkListener != null) {
                                networkListener.onError(value.header.code,
                                        new ErrorResponseEntity(value.header.action, value.header.message));
                            }
                        }
                    } else {
                        // A reply without a header is reported as -1.
                        Logger.error(TAG, new StringBuffer(api).append(": 返回参数为空").toString());
                        if (networkListener != null) {
                            networkListener.onError(-1, new ErrorResponseEntity("返回参数为空"));
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same cleanup as onNext, in the same order, done before the error is classified.
                timeoutOb.dispose();
                //记录当前请求为失败
                DataManager.getInstance().addDnsCount(false);
                if (isShowDialog && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoading();
                }

                RequestManager.getInstance().remove(baseRequestEntity.getHeader().api);

                // getMessage may be null; that case skips both token checks and reports -1 with
                // the stack trace.
                final String errorMessage = e.getMessage();
                String stackTrace = Logger.getStackTrace(e);

                Logger.error(TAG, new StringBuffer(api).append(": 抛出异常 ").append(stackTrace).toString());

                //refresh_token过期且url不为空时走登录，token被锁时缓存请求
                if (errorMessage != null) {
                    // Matching is by substring of the message. A refresh_token message with a
                    // blank url does not start relogin: it falls through to the lock check, then
                    // to the generic -1 error.
                    if (errorMessage.contains("refresh_token过期") && !StringUtils.isBlank(url)) {
                        loginForOnlineRefreshTokenExpired(context, url, method, baseRequestEntity, cls, requestType, networkListener);
                    } else if (errorMessage.contains("token 被 Lock")){
                        // The request is parked in DataManager with everything needed to send it
                        // again, and the listener is not called now.
                        DataManager.getInstance().addRequestCache(context,url,baseRequestEntity,method,cls,requestType,networkListener);
                    } else {
                        if (networkListener != null) {
                            networkListener.onError(-1, new ErrorResponseEntity(stackTrace));
                        }
                    }
                } else {
                    if (networkListener != null) {
                        networkListener.onError(-1, new ErrorResponseEntity(stackTrace));
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }


    /**
     * 返回Disposable
     */
    public static Disposable requestWithDisposable(@NonNull final Context context
            ,   final String url
            ,
                                                   @NonNull BaseRequestEntity baseRequestEntity,
                                                   String method,
                                                   final Class<? extends BaseRsp> cls,
                                                   int requestType,
                                                   boolean isShowDialog,
                                                   final INetworkListener networkListener) {
        // Same flow as request, but the callbacks are the DisposableResponseConsumer and
        // DisposableErrorConsumer classes, and the Disposable is returned so the caller can
        // cancel; disposing it runs onDispose.
        final String api = baseRequestEntity.getHeader().api;

        //判断网络状态
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show("网络不给力,请稍后重试");
            if (networkListener != null) {
                networkListener.onError(-110, new ErrorResponseEntity(""));
            }
            // Null is returned here, not a disposed Disposable, so a caller must check before
            // disposing.
            return null;
        }

        if (isShowDialog && context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
        final BaseRequestEntity requestEntity = baseRequestEntity;
        //超时未返回则上报，收到结果后取消
        Disposable timeoutOb = Observable.timer(UserConfigTools.getServerTimeoutInterval(), TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                Logger.error(TAG,"api " + requestEntity.getHeader().api + " timeout, report to server");
                final JSONObject object = new JSONObject();
                object.put("apiName", requestEntity.getHeader().api);
                StatisticsTracker.track("serverTimeout", object);
            }
        });

        // The chain matches request step for step: same parse rules in map and the same
        // doOnDispose cleanup.
        return ServiceFactory.createService(ApiService.class)
                .postDynamic(method, baseRequestEntity)
                .compose(new DefaultTransformer<BaseResponseEntity>())
                .map(new Function<BaseResponseEntity, BaseResponseEntity>() {
                    @Override
                    public BaseResponseEntity apply(BaseResponseEntity baseResponseEntity) throws Exception {
                        if (baseResponseEntity != null &&
                                baseResponseEntity.header != null &&
                                "stopService".equals(baseResponseEntity.header.action)) {
                            baseResponseEntity.parseForStopAction();
                        } else {
                            baseResponseEntity.parse(cls, requestType);
                        }
                        return baseResponseEntity;
                    }
                }).doOnDispose(onDispose(timeoutOb, isShowDialog, context, baseRequestEntity)).subscribe(new DisposableResponseConsumer(timeoutOb, isShowDialog, context,
                        baseRequestEntity, networkListener, api),
                        new DisposableErrorConsumer(timeoutOb, isShowDialog, context,
                        baseRequestEntity, api, url, method, cls, requestType, networkListener),
                        new Action() {
                    // Completion needs no work; the cleanup lives in the response and error
                    // consumers.
                    @Override
                    public void run() throws Exception {

                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Registers under the api name, as onSubscribe does in request.
                        RequestManager.getInstance().put(baseRequestEntity.getHeader().api, disposable);
                    }
                });

    }

    /**
     * Run when a caller disposes a request before its reply: the timeout report is cancelled, the
     * loading shown for it is hidden and its RequestManager entry is removed.
     */
    private static Action onDispose(final Disposable timeoutOb, final boolean isShowDialog, final Context context,
                                    final BaseRequestEntity baseRequestEntity) {
        return new Action() {
            @Override
            public void run() throws Exception {
                // The reply and error paths repeat these three steps themselves, in the same
                // order.
                timeoutOb.dispose();
                if (isShowDialog && context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoading();
                }
                RequestManager.getInstance().remove(baseRequestEntity.getHeader().api);
            }
        };
    }

    /**
     * onNext of requestWithDisposable, called through DisposableResponseConsumer.
     */
    static void onDisposableResponse(Disposable timeoutOb, boolean isShowDialog, Context context,
                                     BaseRequestEntity baseRequestEntity,
                                     INetworkListener networkListener, String api,
                                     BaseResponseEntity value) {
        // Mirrors onNext of the inline Observer in request step for step; a change to one needs
        // the same change in the other.
        timeoutOb.dispose();
        //记录当前请求为成功
        DataManager.getInstance().addDnsCount(true);

        if (isShowDialog && context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }

        RequestManager.getInstance().remove(baseRequestEntity.getHeader().api);

        // Same rule as in request: a true result means the action already dealt with the reply,
        // and the code is not checked.
        boolean isHandled = handleWithAction(context, value, networkListener);
        if (!isHandled) {
            if (value != null && value.header != null) {
                if (value.header.code == 0) {
                    if (networkListener != null) {
                        networkListener.onSuccess(value);
                    }
                } else {
                    Logger.error(TAG, new StringBuffer(api)
                            .append(": code =").append(value.header.code)
                            .append("; message =").append(value.header.message).toString());
                    if (networkListener != null) {
                        networkListener.onError(value.header.code,
                                new ErrorResponseEntity(value.header.action, value.header.message));
                    }
                }
            } else {
                Logger.error(TAG, new StringBuffer(api).append(": 返回参数为空").toString());
                if (networkListener != null) {
                    networkListener.onError(-1, new ErrorResponseEntity("返回参数为空"));
                }
            }
        }
    }

    /**
     * onError of requestWithDisposable, called through DisposableErrorConsumer.
     */
    static void onDisposableError(Disposable timeoutOb, boolean isShowDialog, Context context,
                                  BaseRequestEntity baseRequestEntity, String api, String url,
                                  String method, Class cls, int requestType,
                                  INetworkListener networkListener, Throwable e) {
        // Mirrors onError in request. cls arrives here as a raw Class and is passed unchanged to
        // the relogin and cache paths.
        timeoutOb.dispose();
        //记录当前请求为失败
        DataManager.getInstance().addDnsCount(false);
        if (isShowDialog && context instanceof BaseActivity) {
            ((BaseActivity) context).hideLoading();
        }

        RequestManager.getInstance().remove(baseRequestEntity.getHeader().api);

        final String errorMessage = e.getMessage();
        String stackTrace = Logger.getStackTrace(e);

        Logger.error(TAG, new StringBuffer(api).append(": 抛出异常 ").append(stackTrace).toString());

        //refresh_token过期且url不为空时走登录，token被锁时缓存请求
        if (errorMessage != null) {
            // Same substring rules as in request: with a blank url, a refresh_token error ends as
            // the generic -1 report.
            if (errorMessage.contains("refresh_token过期") && !StringUtils.isBlank(url)) {
                loginForOnlineRefreshTokenExpired(context, url, method, baseRequestEntity, cls, requestType, networkListener);
            } else if (errorMessage.contains("token 被 Lock")) {
                DataManager.getInstance().addRequestCache(context, url, baseRequestEntity, method, cls, requestType, networkListener);
            } else {
                if (networkListener != null) {
                    networkListener.onError(-1, new ErrorResponseEntity(stackTrace));
                }
            }
        } else {
            if (networkListener != null) {
                networkListener.onError(-1, new ErrorResponseEntity(stackTrace));
            }
        }
    }

    /**
     * Returns true only for a dialog that was built or for stopService, which tells the caller to
     * skip the code check. toast, jump, unknown actions and a failed dialog return false.
     */
    private static boolean handleWithAction(Context context, BaseResponseEntity value, INetworkListener networkListener) {
        if (value != null && value.header != null) {
            if ("toast".equals(value.header.action)) {
                if (value.bodyEntity instanceof CheckPayResult) {
                    // With a CheckPayResult body, the toast shows if status is "success" or the
                    // static isShowToast is true; for example, status "fail" with isShowToast
                    // false shows nothing. Other bodies always show the message.
                    if ("success".equals(((CheckPayResult) value.bodyEntity).status) || isShowToast) {
                        ToastUtils.show(value.header.message);
                    }
                } else {
                    ToastUtils.show(value.header.message);
                }
            } else if ("jump".equals(value.header.action)) {
                // The target and body are queued in DataManager as a JumpBean, then handleJump is
                // called with false.
                DataManager.getInstance().addJumpBean(new JumpBean(value.header.url, value.bodyEntity));
                BaseActivity.handleJump(context, false);
            } else if ("dialog".equals(value.header.action)) {
                try {
                    // The raw body is parsed again as JSON. A dialog is built when "dialog" is the
                    // only key, or when that key is present and the api is
                    // YOrder.getOrderPaymentSuccessByOrderNum. For example, {"dialog":..,"x":1}
                    // from another api builds nothing and ends at the final return false.
                    final com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(value.body);
                    if ((jsonObject.size() == 1 && jsonObject.containsKey("dialog")) || (jsonObject.containsKey("dialog") && "YOrder.getOrderPaymentSuccessByOrderNum".equals(value.header.api))) {
                        final Dialog dialog = DialogFactory.createDialogFromJson(context, jsonObject.getString("dialog"));
                        if (dialog == null) {
                            // A dialog that could not be built leaves the reply to the code check.
                            return false;
                        }
                        // Back and outside taps do not close the dialog.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure while parsing or building is treated as unhandled, so the reply
                    // still reaches the code check.
                    return false;
                }
            } else if ("stopService".equals(value.header.action)) {
                // The cast expects the actionEntity of a stopService reply to be an InformBean or
                // null.
                final InformBean servicePauseEntity = (InformBean) value.actionEntity;
                if (servicePauseEntity != null) {
                    if (!StringUtils.isBlank(servicePauseEntity.end_time)) {
                        // end_time is stored as a long under settings/end_time, converted with
                        // StringUtils.getLong.
                        SharedPreferencesHelper.getInstance().put("settings", "end_time",
                                StringUtils.getLong(servicePauseEntity.end_time));
                    }
                }
                if (!StringUtils.isBlank(value.header.url)) {
                    // The url is opened unless the context is a BaseActivity that reports
                    // isTranslucent; any other context, including one that is not an activity,
                    // opens it.
                    if ((context instanceof BaseActivity && !((BaseActivity) context).isTranslucent()) || !(context instanceof BaseActivity)) {
                        RouteBuilder.create(value.header.url).open(context);
                    }
                }
                Logger.info(TAG, "StopService直接处理action");
                // stopService reaches the listener through onError with the header's code and
                // action, so callers can recognise it by the action.
                if (networkListener != null) {
                    networkListener.onError(value.header.code, new ErrorResponseEntity(value.header.action, "StopService直接处理action"));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Work happens only when the access token is empty. An empty refresh token goes straight to
     * login. Otherwise TokenUtils tries a refresh, and any refresh error also goes to login. A
     * non-empty access token succeeds at once, calling the listener without a null check, so a
     * listener is required on that path.
     */
    public static void handleWithAccessTokenExpired(@NonNull Context context,
                                                    IRefreshTokenListener listener) {
        if ("".equals(DataManager.getInstance().accessToken)) {
            String refreshToken = DataManager.getInstance().refreshToken;
            if ("".equals(refreshToken)) {
                loginForLocalRefreshTokenExpired(context, listener);
            } else {
                TokenUtils.refreshToken(context, refreshToken, new INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, ErrorResponseEntity entity) {
                        // The refresh error code and entity are dropped; the login flow reports
                        // its own result to the listener.
                        loginForLocalRefreshTokenExpired(context, listener);
                    }
                });
            }
        } else {
            listener.onSuccess();
        }
    }

    /**
     * 处理线上接口的refresh_token过期.
     */
    static void loginForOnlineRefreshTokenExpired(@NonNull Context context,
                                                  @NonNull String url,
                                                  String method,
                                                  BaseRequestEntity baseRequestEntity,
                                                  Class cls,
                                                  int requestType,
                                                  INetworkListener networkListener) {

        //线上接口报错为refresh_token过期
        //清空本地session
        SharedPreferencesHelper.getInstance().remove("user", "user_info");
        // user_info is removed before the checks below, so it is cleared even when relogin is
        // refused.
        DataManager dataManager = DataManager.getInstance();

        // From here the request is either refused with a reason, or cached in DataManager with
        // loginCauseByRequest set before the login page opens.
        String msg = null;

        //如果当前url是芝麻回调或者当前url是登录的话，则不能走登录
        if ("action/rent_callback".equals(url) ||
                "sharepower://page/login".equals(url) ||
                !dataManager.isRequestCacheNull()) {
            // Relogin is refused for the rent_callback and login urls, and while a request cache
            // already exists, so at most one request waits for login at a time. A refused request
            // gets onError(-1) with the reason.
            if ("action/rent_callback".equals(url)) {
                msg = "refreshToken过期处理中断：url为芝麻回调";
            } else if ("sharepower://page/login".equals(url)) {
                msg = "refreshToken过期处理中断：url为登录";
            } else {
                msg = "refreshToken过期处理中断：已有请求正在处理";
            }
            Logger.info(TAG, msg);
            if (networkListener != null) {
                networkListener.onError(-1, new ErrorResponseEntity(msg));
            }
            return;
        }
        //存储当前请求
        dataManager.setRequestCache(url, baseRequestEntity, method, cls, requestType, networkListener);


        //设置登陆标记
        dataManager.setLoginCauseByRequest(true);
        //跳转至登录
        RouteBuilder.create("sharepower://page/login").open(context);
    }

    /**
     * 处理刷新token过期.
     */
    static void loginForLocalRefreshTokenExpired(@NonNull Context context, IRefreshTokenListener listener) {
        // Only one listener waits for login. If one is already set in DataManager, this caller
        // gets onError(-1) and no second login page opens.
        DataManager dataManager = DataManager.getInstance();
        if (dataManager.getRefreshTokenListener() == null) {
            //设置监听
            dataManager.setRefreshTokenListener(listener);
            //跳转至登录
            RouteBuilder.create("sharepower://page/login").open(context);
        } else {
            String msg = "本地refreshToken过期跳转中断：已有请求跳转至登录页";
            Logger.info(TAG, msg);
            if (listener != null) {
                listener.onError(-1, new ErrorResponseEntity(msg));
            }
        }
    }

    /**
     * Result of handleWithAccessTokenExpired; onError also reports that a login is already
     * pending.
     */
    public interface IRefreshTokenListener {
        void onSuccess();

        void onError(int errorCode, ErrorResponseEntity entity);
    }

    /**
     * Callback for every request path. onSuccess means header code 0 with no action that handled
     * the reply. onError gets -110 without network, -1 for local failures and empty replies, or
     * the server's own code, including for stopService.
     */
    public interface INetworkListener {
        void onSuccess(BaseResponseEntity baseResponseEntity);

        void onError(int errorCode, ErrorResponseEntity entity);
    }

}
