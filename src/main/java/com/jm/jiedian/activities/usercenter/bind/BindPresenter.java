package com.jm.jiedian.activities.usercenter.bind;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.jm.jiedian.pojo.ChangeBindDetailBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPresenter extends BasePresenter<BindMobileView> {

  /**
   * Type "verify" selects Mobile.verifyUserBindMobile and sends only mobile and code. Any other
   * type selects UserInfo.bind and also sends type and platform "mobile". Without an attached view
   * or context, no request is made.
   */
  public void bindMobile(final String type, @NonNull final String mobile, String code) {
    final BindMobileView view = getView();
    if (view == null) {
      return;
    }
    final Context context = view.getContext();
    if (context == null) {
      return;
    }
    BaseRequestEntity entity = new BaseRequestEntity();
    entity.setHeader("", "UserCenter",
        "verify".equals(type) ? "Mobile.verifyUserBindMobile" : "UserInfo.bind");
    Map<String, Object> body = new HashMap<>();
    body.put("mobile", mobile);
    body.put("code", code);
    if (!"verify".equals(type)) {
      body.put("type", type);
      body.put("platform", "mobile");
    }
    entity.setBody(body);
    JMHttpRequest.request(context, "sharepower://page/user_mobile", entity, null, true,
        new JMHttpRequest.INetworkListener() {
          @Override
          public void onSuccess(BaseResponseEntity entity) {
            // Only a real binding (not a verification) is broadcast with the masked number
            if (!"verify".equals(type)) {
              LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
              Intent intent = new Intent("com.jm.jiedian.MOBILE_BIND");
              // Masks the middle digits, so "13812345678" becomes "138****5678". substring(7, 11)
              // needs mobile to have at least 11 characters, or it throws.
              intent.putExtra("mobile",
                  new StringBuilder(mobile.substring(0, 3)).append("****").append(mobile.substring(7, 11)).toString());
              intent.putExtra("type", type);
              localBroadcastManager.sendBroadcast(intent);
              // Requests fresh user info. Both callbacks are empty, so nothing waits on this
              // before the success calls below.
              TokenUtils.getUserInfo(context, "sharepower://page/user_mobile", new TokenUtils.UserInfoCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, ErrorResponseEntity entity) {

                }
              });
            }
            // Uses the view captured when bindMobile was called, not a fresh getView().
            view.showBindSuccess();
            view.finishActivity();
          }

          @Override
          public void onError(int code, @NonNull ErrorResponseEntity entity) {
          }
        });
  }

  /**
   * matches() must cover the whole string, so the number must be exactly 11 digits starting with
   * 1. For example, "13800000000" passes, while a 10-digit number or one starting with 2 only
   * shows the toast.
   */
  public void sendSmsCode(String from, @NonNull Context context, @NonNull String mobile) {
    Pattern p = Pattern.compile("1[0-9]{10}");
    Matcher m = p.matcher(mobile);
    if (m.matches()) {
      BaseRequestEntity entity = new BaseRequestEntity();
      entity.setHeader(null, "UserCenter", "Mobile.smsVerifyCodeForLoginUser");
      Map<String, Object> body = new HashMap<>();
      body.put("mobile", mobile);
      body.put("from", from);
      entity.setBody(body);
      final BindMobileView view = getView();
      JMHttpRequest.request(context, "sharepower://page/user_mobile", entity, null, true,
          new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
              // On success the countdown starts and the send-code button is disabled.
              view.startCountdown();
              view.setSendCodeEnabled(false);
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity entity) {
            }
          });
    } else {
      ToastUtils.show("请输入正确的手机号!");
    }
  }

  /**
   * The response body is parsed into ChangeBindDetailBean. It reaches the view only if a view is
   * still attached and the body really has that type.
   */
  public void loadChangeBindDetail() {
    if (getContext() == null || getView() == null) {
      return;
    }
    BaseRequestEntity entity = new BaseRequestEntity();
    entity.setHeader(null, "UserCenter", "UserInfo.changeBindDetail");
    JMHttpRequest.request(getContext(), "sharepower://page/user_mobile", entity,
        ChangeBindDetailBean.class, true,
        new JMHttpRequest.INetworkListener() {
          @Override
          public void onSuccess(BaseResponseEntity entity) {
            if (getView() != null && entity.bodyEntity != null && entity.bodyEntity instanceof ChangeBindDetailBean) {
              getView().showChangeBindDetail((ChangeBindDetailBean) entity.bodyEntity);
            }
          }

          @Override
          public void onError(int code, ErrorResponseEntity errorEntity) {
          }
        });
  }

  /**
   * After the base teardown, calls showLoading2 on the view if getView() still returns one.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (getView() != null) {
      getView().showLoading2();
    }
  }
}
